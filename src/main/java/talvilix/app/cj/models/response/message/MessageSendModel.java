/*
 * Maps the reply to sending a message: a status and a Result with the sender, the target user and
 * the stored message.
 */
package talvilix.app.cj.models.response.message;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class MessageSendModel {
	/**
	 * Unlike MessageDetailModel.User, id here is a String, so the two User types can't be swapped
	 * for each other.
	 */
	@JsonIgnoreProperties(ignoreUnknown=true)
	public static class User {
		public String id;
		public String image_user;
		public String name;
		public String verified;
	}
	
	@JsonIgnoreProperties(ignoreUnknown=true)
	public static class Message {
		public String id;
		public String mms_message_id;
		public String createdate;
		public String since_date;
		public String user_id;
		public String message;
		public String status;
	}
	
	@JsonIgnoreProperties(ignoreUnknown=true)
	public static class Result {
		public User user;
		public User user_target;
		public Message message;
	}
	
	public Result result;
	public String status;
}
