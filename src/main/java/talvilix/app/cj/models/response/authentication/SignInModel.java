/*
 * Binds a sign-in response: status and success strings plus a list of user records under item,
 * each an ItemModel. Every user attribute is bound as a String, including counts such as
 * following, follower and videos, so numeric use needs parsing first. Keys that are absent from a
 * record leave their fields null.
 */
package talvilix.app.cj.models.response.authentication;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SignInModel {

    public String status;
    public String success;
    public ArrayList<ItemModel> item;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ItemModel {

        public String id;
        public String name;
        public String phone;
        public String email;
        public String token;
        public String image_user;
        public String join_since;
        public String status;
        public String address;
        public String country;
        public String postal_code;
        public String birthday;
        public String gender;
        public String verified;
        public String have_phone;
        public String activate;
        public String following;
        public String follower;
        public String videos;
        public String province;
        public String city;
    }
}
