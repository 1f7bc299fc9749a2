/*
 * Groups the user account calls to the news portal API: sending and checking an SMS confirmation
 * code, reading profiles, updating profile data and the profile image, logging activity,
 * following, and listing users. Overloads funnel into shared methods. The two short
 * sendConfirmation overloads build a parameter map and hand it to the map version. The search,
 * followers and following lists each build a URL and hand it to getList(String, ...). The session
 * userId, token and email come from PreferenceHelper on every call. Each call that takes a
 * listener reports a parsed model with status true, or status false with a null model.
 * updateProfile, updateImage and log report nothing back.
 */
package talvilix.app.cj.controller.api;

import android.net.Uri;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import talvilix.app.cj.ApplicationMain;
import talvilix.app.cj.R;
import talvilix.app.cj.helper.DeviceHelper;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.helper.network.JsonParserHelper;
import talvilix.app.cj.helper.network.RequestHttpHelper;
import talvilix.app.cj.models.response.user.ActivationModel;
import talvilix.app.cj.models.response.user.FollowModel;
import talvilix.app.cj.models.response.user.UserList1Model;
import talvilix.app.cj.models.response.user.UserList2Model;
import talvilix.app.cj.models.response.user.UserProfile1Model;
import talvilix.app.cj.models.response.user.UserProfile2Model;

public class UserController extends GeneralController {
    /**
     * Sends only memberid, so the server works with whatever phone number it already holds for
     * that member.
     */
    public static void sendConfirmation(int userId, ConsumeApiListener<ActivationModel> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("memberid", String.valueOf(userId));

        sendConfirmation(params, listener);
    }

    /**
     * Adds the phone number as hp, so the code is requested for that number. For example, 12 and
     * "0812" post memberid=12 and hp=0812.
     */
    public static void sendConfirmation(final int userId, final String phone, ConsumeApiListener<ActivationModel> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("memberid", String.valueOf(userId));
        params.put("hp", phone);

        sendConfirmation(params, listener);
    }

    /**
     * Posts the caller's map as is. Both overloads above rely on this method for the request and
     * for mapping the response into ActivationModel.
     */
    public static void sendConfirmation(Map<String, String> params, final ConsumeApiListener<ActivationModel> listener) {
        String url = "http://api.newsportal.example/1.0/confirmation/sms";

        RequestHttpHelper.getInstance().post(url, params, new RequestHttpHelper.RequestHttpListener<String>() {
            @Override
            public void onReceive(boolean status, String statusMessage, String response) {
                if (status) {
                    try {
                        listener.onReceive(true, statusMessage, JsonParserHelper.getInstance().toObject(response, ActivationModel.class));
                    } catch (IOException e) {
                        listener.onReceive(false, ApplicationMain.getInstance().getString(R.string.text_status_failed), null);
                    }
                } else {
                    listener.onReceive(false, statusMessage, null);
                }
            }
        });
    }

    /**
     * Posts the member id with the code the user typed. The result arrives as an ActivationModel
     * in the same shape as sendConfirmation.
     */
    public static void checkConfirmation(int userId, String code, final ConsumeApiListener<ActivationModel> listener) {
        String url = "http://api.newsportal.example/1.0/confirmation/sms_confirmation";
        Map<String, String> params = new HashMap<>();
        params.put("memberid", String.valueOf(userId));
        params.put("code", code);

        RequestHttpHelper.getInstance().post(url, params, new RequestHttpHelper.RequestHttpListener<String>() {
            @Override
            public void onReceive(boolean status, String statusMessage, String response) {
                if (status) {
                    try {
                        listener.onReceive(true, statusMessage, JsonParserHelper.getInstance().toObject(response, ActivationModel.class));
                    } catch (IOException e) {
                        listener.onReceive(false, ApplicationMain.getInstance().getString(R.string.text_status_failed), null);
                    }
                } else {
                    listener.onReceive(false, statusMessage, null);
                }
            }
        });
    }

    /**
     * Reads the logged-in user's own profile, using the session token and userId, into
     * UserProfile1Model.
     */
    public static void getProfile(final ConsumeApiListener<UserProfile1Model> listener) {
        String userid = PreferenceHelper.getInstance().getSessionString("userId");
        String token = PreferenceHelper.getInstance().getSessionString("token");
        String url = "http://api.newsportal.example/1.0/user/item?token=" + token + "&memberid=" + userid;

        RequestHttpHelper.getInstance().get(url, new RequestHttpHelper.RequestHttpListener<String>() {
            @Override
            public void onReceive(boolean status, String statusMessage, String response) {
                if (status) {
                    try {
                        listener.onReceive(true, statusMessage, JsonParserHelper.getInstance().toObject(response, UserProfile1Model.class));
                    } catch (IOException e) {
                        listener.onReceive(false, ApplicationMain.getInstance().getString(R.string.text_status_failed), null);
                    }
                } else {
                    listener.onReceive(false, statusMessage, null);
                }
            }
        });
    }

    /**
     * Looks up any user by id on the updateprofile endpoint without a token, and parses into
     * UserProfile2Model rather than UserProfile1Model.
     */
    public static void getProfile(String id, final ConsumeApiListener<UserProfile2Model> listener) {
        String url = "http://api.newsportal.example/1.0/updateprofile/items?userid=" + id;

        RequestHttpHelper.getInstance().get(url, new RequestHttpHelper.RequestHttpListener<String>() {
            @Override
            public void onReceive(boolean status, String statusMessage, String response) {
                if (status) {
                    try {
                        listener.onReceive(true, statusMessage, JsonParserHelper.getInstance().toObject(response, UserProfile2Model.class));
                    } catch (IOException e) {
                        listener.onReceive(false, ApplicationMain.getInstance().getString(R.string.text_status_failed), null);
                    }
                } else {
                    listener.onReceive(false, statusMessage, null);
                }
            }
        });
    }

    public static void getFriend(String id, String friendId, final ConsumeApiListener<UserProfile2Model> listener) {
        String url = "http://api.newsportal.example/1.0/updateprofile/items?userid=" + id;
        // The friend parameter is added only when a friendId is given and a session is
        // authenticated. With id "5" and friendId "9", a logged-in user requests
        // "...?userid=5&friend=9" and a logged-out user requests "...?userid=5".
        if (friendId != null && PreferenceHelper.getInstance().isAuthenticated()) {
            url += "&friend=" + friendId;
        }

        RequestHttpHelper.getInstance().get(url, new RequestHttpHelper.RequestHttpListener<String>() {
            @Override
            public void onReceive(boolean status, String statusMessage, String response) {
                if (status) {
                    try {
                        listener.onReceive(true, statusMessage, JsonParserHelper.getInstance().toObject(response, UserProfile2Model.class));
                    } catch (IOException e) {
                        listener.onReceive(false, ApplicationMain.getInstance().getString(R.string.text_status_failed), null);
                    }
                } else {
                    listener.onReceive(false, statusMessage, null);
                }
            }
        });
    }

    /**
     * Writes into the caller's map, so after the call that map also holds id and email, and these
     * replace any values the caller put under those keys.
     */
    public static void updateProfile(Map<String, String> params) {
        String userId = PreferenceHelper.getInstance().getSessionString("userId");
        String email = PreferenceHelper.getInstance().getSessionString("email");
        String url = "http://api.newsportal.example/1.0/updateprofile/items";
        params.put("id", userId);
        params.put("email", email);

        RequestHttpHelper.getInstance().post(url, params, new RequestHttpHelper.RequestHttpListener<String>() {
            @Override
            public void onReceive(boolean status, String statusMessage, String response) {
            }
        });
    }

    /**
     * The file-image field carries the local image path, and postMultipart gets no listener, so
     * the caller receives no outcome.
     */
    public static void updateImage(String imagePath) {
        String userId = PreferenceHelper.getInstance().getSessionString("userId");
        String url = "http://api.newsportal.example/1.0/updateprofile/image_user";

        Map<String, String> params = new HashMap<>();
        params.put("id", userId);
        params.put("file-image", imagePath);

        RequestHttpHelper.getInstance().postMultipart(url, params);
    }

    /**
     * Posts one activity record. The date, IP address and user agent are taken from the device at
     * the moment of the call, and the response is ignored.
     */
    public static void log(int activityId, String information, String itemId) {
        String url = "http://api.newsportal.example/1.0/log/items";

        Map<String, String> params = new HashMap<>();
        params.put("member_id", PreferenceHelper.getInstance().getSessionString("userId"));
        params.put("activity", String.valueOf(activityId));
        params.put("information", information);
        params.put("item_id", itemId);
        params.put("date", DeviceHelper.getCurrentDate());
        params.put("ipaddress", DeviceHelper.getIpAddress(ApplicationMain.getInstance()));
        params.put("useragent", DeviceHelper.getUserAgent());

        RequestHttpHelper.getInstance().post(url, params, new RequestHttpHelper.RequestHttpListener<String>() {
            @Override
            public void onReceive(boolean status, String statusMessage, String response) {
            }
        });
    }

    public static void follow(String follow, String flag, ConsumeApiListener<FollowModel> listener) {
        String url = "http://api.newsportal.example/1.0/follower/items";

        Map<String, String> params = new HashMap<>();
        params.put("userid", PreferenceHelper.getInstance().getSessionString("userId"));
        params.put("follow", follow);
        params.put("flag", flag);
        // The platform value is fixed, so every follow request from this app carries the same
        // identifier.
        params.put("platform", "newsportal.android");

        RequestHttpHelper.getInstance().post(url, params, new RequestHttpHelper.RequestHttpListener<String>() {
            @Override
            public void onReceive(boolean status, String statusMessage, String response) {
                if (status) {
                    try {
                        listener.onReceive(true, statusMessage, JsonParserHelper.getInstance().toObject(response, FollowModel.class));
                    } catch (IOException e) {
                        listener.onReceive(false, ApplicationMain.getInstance().getString(R.string.text_status_failed), null);
                    }
                } else {
                    listener.onReceive(false, statusMessage, null);
                }
            }
        });
    }

    /**
     * Pages through the users in an article's like list. For example, article 4, limit 10 and
     * offset 0 give "list_like?id=4&limit=10&offset=0&versi=1".
     */
    public static void getListByArticleLog(int articleId, int limit, int offset, ConsumeApiListener<UserList2Model> listener) {
        String url = "http://api.newsportal.example/1.0/article/list_like?id=" + articleId + "&limit=" + limit + "&offset=" + offset + "&versi=1";

        RequestHttpHelper.getInstance().get(url, new RequestHttpHelper.RequestHttpListener<String>() {
            @Override
            public void onReceive(boolean status, String statusMessage, String response) {
                if (status) {
                    try {
                        listener.onReceive(true, statusMessage, JsonParserHelper.getInstance().toObject(response, UserList2Model.class));
                    } catch (IOException e) {
                        listener.onReceive(false, ApplicationMain.getInstance().getString(R.string.text_status_failed), null);
                    }
                } else {
                    listener.onReceive(false, statusMessage, null);
                }
            }
        });
    }

    public static void getListByKeyword(String keyword, int limit, int offset, ConsumeApiListener<UserList1Model> listener) {
        // Integer.parseInt throws NumberFormatException when the stored userId is null or not
        // numeric, before any request is sent.
        int id = Integer.parseInt(PreferenceHelper.getInstance().getSessionString("userId"));
        // Uri.encode percent-encodes the keyword, so "a b" is sent as "a%20b" and a & in the
        // keyword cannot split the query.
        String url = "http://api.newsportal.example/1.0/user/search?userid=" + id + "&search=" + Uri.encode(keyword) + "&limit=" + limit + "&offset=" + offset + "&versi=1";
        getList(url, listener);
    }

    public static void getListByFollowers(int userId, String keyword, int limit, int offset, ConsumeApiListener<UserList1Model> listener) {
        // Lists the users who follow userId, filtered by the encoded keyword. The parsing is
        // shared through getList.
        String url = "http://api.newsportal.example/1.0/follower/getfollow?userid=" + userId + "&search=" + Uri.encode(keyword) + "&limit=" + limit + "&offset=" + offset + "&versi=1";
        getList(url, listener);
    }

    public static void getListByFollowing(int userId, String keyword, int limit, int offset, ConsumeApiListener<UserList1Model> listener) {
        // Lists the users that userId follows. It uses a GET on the same follower/items path that
        // follow posts to.
        String url = "http://api.newsportal.example/1.0/follower/items?userid=" + userId + "&search=" + Uri.encode(keyword) + "&limit=" + limit + "&offset=" + offset + "&versi=1";
        getList(url, listener);
    }

    /**
     * This is the single parsing path for all UserList1Model queries. A parse IOException becomes
     * the generic failure text, and a failed request keeps the helper's message. Either way the
     * model is null.
     */
    public static void getList(String url, final ConsumeApiListener<UserList1Model> listener) {
        RequestHttpHelper.getInstance().get(url, new RequestHttpHelper.RequestHttpListener<String>() {
            @Override
            public void onReceive(boolean status, String statusMessage, String response) {
                if (status) {
                    try {
                        listener.onReceive(true, statusMessage, JsonParserHelper.getInstance().toObject(response, UserList1Model.class));
                    } catch (IOException e) {
                        listener.onReceive(false, ApplicationMain.getInstance().getString(R.string.text_status_failed), null);
                    }
                } else {
                    listener.onReceive(false, statusMessage, null);
                }
            }
        });
    }
}
