/*
 * Binds a tag's id and name and skips any other keys.
 */
package talvilix.app.cj.models.response.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TagModel {

    public String id;
    public String name;
}
