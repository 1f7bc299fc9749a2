/*
 * Maps a list reply whose items each have an id, a name, an image, a list of ArticleModel entries
 * and a recent_event_id, with all ids kept as strings.
 */
package talvilix.app.cj.models.response.publicaffair;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import talvilix.app.cj.models.response.base.ArticleModel;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PublicAffairListModel {
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class ItemModel {
		public String id;
		public String name;
		public String image;
		public ArrayList<ArticleModel> articles;
		public String recent_event_id; 
	}
	
	public ArrayList<ItemModel> item;
}
