/*
 * Binds the status key of a forgot-password response and skips any other keys.
 */
package talvilix.app.cj.models.response.authentication;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PasswordForgotModel {

    public String status;
}
