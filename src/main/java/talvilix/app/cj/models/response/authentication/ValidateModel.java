/*
 * Binds a validation response: a status and, under result, an error_message string that stays null
 * when the key is absent.
 */
package talvilix.app.cj.models.response.authentication;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ValidateModel {

    public String status;
    public ResultModel result;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ResultModel {

        public String error_message;
    }
}
