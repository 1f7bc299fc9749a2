/*
 * Maps a profile reply: an int status and a User with identity, contact, phone and activation
 * fields, plus nested SettingFlag notification settings.
 */
package talvilix.app.cj.models.response.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class UserProfile1Model {
	@JsonIgnoreProperties(ignoreUnknown=true)
	public static class User {
		@JsonIgnoreProperties(ignoreUnknown=true)
		public static class SettingFlag {
			public int notif_user_follow;
			public int notif_article_like;
			public int notif_article_comment;
		}
		
		public int id;
		public String name;
		public String email;
		public String verified;
		public String image_user;
		public String join_since;
		public String birthday;
		/**
		 * Gender comes both as this int and as gender_str, two separate fields that Jackson fills
		 * independently.
		 */
		public int gender;
		public String gender_str;
		public String phone;
		public String phone_type;
		/**
		 * have_phone and have_temp_phone are ints kept beside the phone strings; a missing one
		 * reads as 0.
		 */
		public int have_phone;
		public String temp_phone;
		public int have_temp_phone;
		public int activate;
		public SettingFlag setting_flag;
	}
	
	public int status;
	public User user;
}
