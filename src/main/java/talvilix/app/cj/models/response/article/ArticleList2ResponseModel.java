/*
 * Holds an article list whose entries come under the articles key rather than item, and
 * CampaignArticlesModel nests it under result.
 */
package talvilix.app.cj.models.response.article;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import talvilix.app.cj.models.response.base.ArticleModel;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ArticleList2ResponseModel {

    public ArrayList<ArticleModel> articles;
}
