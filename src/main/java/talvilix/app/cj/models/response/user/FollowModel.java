/*
 * Maps a follow reply: success and both user ids as strings, and follow and unfollow as ints.
 */
package talvilix.app.cj.models.response.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class FollowModel {
	public String success;
	public String user_id_self;
	public String user_id_target;
	public int follow;
	public int unfollow;
}
