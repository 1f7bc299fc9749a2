/*
 * Jackson target holding the status string of an app version check.
 */
package talvilix.app.cj.models.response.app;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppVersionModel {
    public String status;
}
