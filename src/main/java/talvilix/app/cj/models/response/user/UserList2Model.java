/*
 * Maps a member list reply with a string total, an int total_like and a list of Member2Model
 * entries.
 */
package talvilix.app.cj.models.response.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import talvilix.app.cj.models.response.base.Member2Model;

@JsonIgnoreProperties(ignoreUnknown=true)
public class UserList2Model {
	public String total;
	public int total_like;
	public ArrayList<Member2Model> members;
}
