/*
 * Wraps an article page under result, so the expected shape is a result object holding an articles
 * array of ArticleModel.
 */
package talvilix.app.cj.models.response.campaign;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import talvilix.app.cj.models.response.article.ArticleList2ResponseModel;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CampaignArticlesModel {

    public ArticleList2ResponseModel result;
}
