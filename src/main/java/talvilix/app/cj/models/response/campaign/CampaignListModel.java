/*
 * Binds a campaign list. Result holds campaigns, each a CampaignModel with its own id, title and
 * image, one highlight_article and an articles list, all bound as ArticleModel. Unlike in
 * CampaignDetailModel, a campaign here has its own class rather than being an ArticleModel.
 */
package talvilix.app.cj.models.response.campaign;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import talvilix.app.cj.models.response.base.ArticleModel;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CampaignListModel {

    public ResultModel result;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ResultModel {

        public ArrayList<CampaignModel> campaigns;

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class CampaignModel {

            public String id;
            public String title;
            public String image;
            public ArticleModel highlight_article;
            /**
             * Null, not empty, when a campaign's JSON has no articles key.
             */
            public ArrayList<ArticleModel> articles;
        }
    }
}
