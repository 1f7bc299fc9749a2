/*
 * Holds an article list response whose articles come under the item key, next to an error string;
 * unknown keys are skipped.
 */
package talvilix.app.cj.models.response.article;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import talvilix.app.cj.models.response.base.ArticleModel;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ArticleList1ResponseModel {

    public String error;
    public ArrayList<ArticleModel> item;
}
