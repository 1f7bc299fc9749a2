/*
 * Holds three notification flags, for article comments, user follows and article likes, each kept
 * as its raw string.
 */
package talvilix.app.cj.models.response.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SettingModel {

    public String notif_article_comment;
    public String notif_user_follow;
    public String notif_article_like;
}
