/*
 * Binds a sign-up response: a status plus a result holding a token, a user record and an
 * error_message. Its UserModel binds the same thirteen keys as the one in ConnectSocialMediaModel.
 * The two are separate classes, so a change to one is not reflected in the other.
 */
package talvilix.app.cj.models.response.authentication;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import talvilix.app.cj.models.response.base.SettingModel;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SignUpModel {

    public String status;
    public ResultModel result;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ResultModel {

        public String token;
        public UserModel user;
        /**
         * Read from the error_message key inside result, and null when the response omits it.
         */
        public String error_message;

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
            public String activate;
            public String birthday;
            public String gender;
            public String join_since;
            public SettingModel setting_flag;
        }
    }
}
