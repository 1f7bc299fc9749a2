/*
 * Binds a password response's status and alert strings and ignores any other keys.
 */
package talvilix.app.cj.models.response.authentication;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PasswordModel {

    public String status;
    public String alert;
}
