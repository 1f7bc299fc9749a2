/*
 * Jackson target for a tag list response. Unknown keys are ignored, and item is null when the key
 * is absent.
 */
package talvilix.app.cj.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import talvilix.app.cj.models.response.base.TagModel;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TagListModel {

    public ArrayList<TagModel> item;
}
