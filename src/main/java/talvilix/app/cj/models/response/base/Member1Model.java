/*
 * Base member record with id, name, verified and two picture keys, pict and picture; Member2Model
 * and Member3Model extend it.
 */
package talvilix.app.cj.models.response.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Member1Model {

    public String id;
    public String name;
    public String verified;
    public String pict;
    public String picture;
}
