/*
 * Maps a detail reply as a list of items, each pairing a FigureModel (id, name, image,
 * description) with one ArticleModel.
 */
package talvilix.app.cj.models.response.publicaffair;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import talvilix.app.cj.models.response.base.ArticleModel;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PublicAffairDetailModel {
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class FigureModel {
		public String id;
		public String name;
		public String image;
		public String description;
	}
	
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class ItemModel {
		public FigureModel figure;
		public ArticleModel article;
	}
	
	/**
	 * Null when the reply has no item key.
	 */
	public ArrayList<ItemModel> item;
}
