/*
 * Adds image_user and int read and like counts to Member1Model's keys; the counts read 0 when
 * absent.
 */
package talvilix.app.cj.models.response.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Member2Model extends Member1Model {

    public String image_user;
    public int read;
    public int like;
}
