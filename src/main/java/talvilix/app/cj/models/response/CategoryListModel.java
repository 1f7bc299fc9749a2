/*
 * Jackson target for a category list response. Unknown JSON keys are ignored, and item stays null
 * when the key is absent.
 */
package talvilix.app.cj.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import talvilix.app.cj.models.response.base.CategoryModel;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CategoryListModel {
    public ArrayList<CategoryModel> item;
}
