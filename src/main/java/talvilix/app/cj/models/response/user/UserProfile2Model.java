/*
 * Maps a profile reply as a list of Item records with an optional nested Bank block. Every Item
 * field is a string, including counts such as follower, following and the video totals.
 */
package talvilix.app.cj.models.response.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown=true)
public class UserProfile2Model {
	@JsonIgnoreProperties(ignoreUnknown=true)
	public static class Bank {
		public String id_bank;
		public String acoountno;
		public String bankname;
		public String onbehalt;
	}
	
	@JsonIgnoreProperties(ignoreUnknown=true)
	public static class Item {
		public String id;
		public String firstname;
		public String lastname;
		public String job;
		public String expenditur;
		public String address;
		public String city;
		public String province;
		public String country;
		public String postal_code;
		public String maritalstatus;
		public String phone;
		public String birthday;
		public String email;
		public String photo;
		public String gender;
		/**
		 * videos, draft_videos and publish_videos are strings, so parse them before any arithmetic
		 * or comparison.
		 */
		public String videos;
		public String draft_videos;
		public String publish_videos;
		public String blacklist; 
		public String follow_stat;
		public String message;
		public String status;
		public String verified;
		public String name;
		public String image_user;
		public String background_user;
		public String address_flag;
		public String bank_flag;
		/**
		 * Null when the reply has no bank object; bank_flag is a separate string field and is
		 * bound whether or not bank is present.
		 */
		public Bank bank;
		public String unread;
		public String city_name;
		public String follower;
		public String following;
		public String join_since;
		public String createdate;
	}
	
	public ArrayList<Item> item;
}
