/*
 * Jackson target for login campaign settings. The colour defaults stay when the response omits
 * those keys, and active_campaign reads 0 when absent.
 */
package talvilix.app.cj.models.response.app;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginCampaignModel {
    public int active_campaign;
    public String caption_button;
    public String color_button = "#ffffff";
    public String text_color = "#000000";
}
