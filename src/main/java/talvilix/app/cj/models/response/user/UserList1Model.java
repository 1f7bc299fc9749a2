/*
 * Maps a user list where each ItemModel wraps a Member3Model together with a status string.
 * Unknown keys are skipped at both levels.
 */
package talvilix.app.cj.models.response.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import talvilix.app.cj.models.response.base.Member3Model;

@JsonIgnoreProperties(ignoreUnknown=true)
public class UserList1Model {
	@JsonIgnoreProperties(ignoreUnknown=true)
	public static class ItemModel {
		public String status;
		public Member3Model member;
	}
	
	public ArrayList<ItemModel> item;
}
