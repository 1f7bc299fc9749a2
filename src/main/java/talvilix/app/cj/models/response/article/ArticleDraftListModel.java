/*
 * Holds a draft list response: an error string and the drafts under item, each bound as an
 * ArticleDraftModel, with unknown keys skipped.
 */
package talvilix.app.cj.models.response.article;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import talvilix.app.cj.models.response.base.ArticleDraftModel;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ArticleDraftListModel {

    public String error;
    public ArrayList<ArticleDraftModel> item;
}
