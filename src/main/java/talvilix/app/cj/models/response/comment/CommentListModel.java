/*
 * Holds a deserialized comment list: a count kept as a string and the list of CommentModel items.
 */
package talvilix.app.cj.models.response.comment;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import talvilix.app.cj.models.response.base.CommentModel;

@JsonIgnoreProperties(ignoreUnknown=true)
public class CommentListModel {
	public String count;
	public ArrayList<CommentModel> item;
}
