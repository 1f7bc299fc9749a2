/*
 * Maps a two-level message list. Each ItemModel carries a user's ids and image and a nested list
 * of ItemDetailModel rows, whose friend, message and status fields are all kept as strings.
 */
package talvilix.app.cj.models.response.message;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown=true)
public class MessageListModel {
	@JsonIgnoreProperties(ignoreUnknown=true)
	public static class ItemModel {
		@JsonIgnoreProperties(ignoreUnknown=true)
		public static class ItemDetailModel {
			public String id;
			public String id_friend;
			public String id_message;
			public String friendname;
			public String status;
			public String imgfriend;
			public String message;
			public String messagedate;
		}
		public String user;
		public String id_user;
		public String id;
		public String imageuser;
		/**
		 * The rows are nested under each ItemModel, so read them per user, not as one flat list.
		 */
		public ArrayList<ItemDetailModel> item;
	}
	
	public ArrayList<ItemModel> item;
}
