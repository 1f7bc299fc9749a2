/*
 * Maps a message thread reply: a status string and a Result with the messages, a last_id and the
 * two users involved. The User type is reused for each message's sender.
 */
package talvilix.app.cj.models.response.message;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown=true)
public class MessageDetailModel {
	@JsonIgnoreProperties(ignoreUnknown=true)
	public static class User {
		public int id;
		public String image_user;
		public String name;
		public String verified;
	}
	
	@JsonIgnoreProperties(ignoreUnknown=true)
	public static class Message {
		public int id;
		public String createdate;
		public int read;
		public String text;
		public String since_date;
		public User user;
	}
	
	@JsonIgnoreProperties(ignoreUnknown=true)
	public static class Result {
		public ArrayList<Message> messages;
		/**
		 * Defaults to 0 when the reply has no last_id.
		 */
		public int last_id;
		public User user;
		public User user_target;
	}
	
	public Result result;
	public String status;
}
