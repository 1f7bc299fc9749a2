/*
 * Maps the reply to sending a comment: status and parent strings, with the nested dglog object
 * bound into LogModel by field name.
 */
package talvilix.app.cj.models.response.comment;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class CommentSendModel {
	@JsonIgnoreProperties(ignoreUnknown=true)
	public static class LogModel {
		public String result;
		public String status;
	}
	
	public LogModel dglog;
	public String status;
	public String parent;
}
