/*
 * Binds a campaign detail response whose result holds the campaign and its highlight_article. Both
 * are parsed with ArticleModel, so the campaign exposes article fields such as title and image.
 */
package talvilix.app.cj.models.response.campaign;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import talvilix.app.cj.models.response.base.ArticleModel;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CampaignDetailModel {

    public ResultModel result;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ResultModel {

        public ArticleModel campaign;
        public ArticleModel highlight_article;
    }
}
