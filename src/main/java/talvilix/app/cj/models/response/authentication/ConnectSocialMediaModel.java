/*
 * Binds a social-media connect response: a status plus a token and user record that may come under
 * result or under data, both parsed with the same ResultModel. Whichever of the two keys is
 * missing stays null, so a reader has to check both. The user record nests a SettingModel of
 * notification flags.
 */
package talvilix.app.cj.models.response.authentication;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import talvilix.app.cj.models.response.base.SettingModel;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ConnectSocialMediaModel {

    public String status;
    public ResultModel result;
    /**
     * Same shape as result, and filled only when the response uses the data key.
     */
    public ResultModel data;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ResultModel {

        public String token;
        public UserModel user;

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class UserModel {

            public String id;
            public String name;
            public String image_user;
            public String email;
            public String phone;
            public String phone_type;
            public String have_phone;
            public String verified;
            public String birthday;
            public String gender;
            public String join_since;
            public String activate;
            public SettingModel setting_flag;
        }
    }
}
