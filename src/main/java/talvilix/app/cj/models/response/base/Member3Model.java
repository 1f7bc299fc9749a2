/*
 * Extends Member1Model with username and status, so JSON carrying all seven keys binds into one
 * object.
 */
package talvilix.app.cj.models.response.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Member3Model extends Member1Model {

    public String username;
    public String status;
}
