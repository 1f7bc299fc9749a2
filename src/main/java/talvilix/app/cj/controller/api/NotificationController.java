/*
 * Wraps the notification endpoints of the news portal API: registering a device for push, fetching
 * a page of notifications, marking one or all as read, and changing a notification setting. No
 * state is kept in the class; each call reads the session userId and token from PreferenceHelper
 * at the moment it runs. Only getList hands a result back to a caller, as a NotificationListModel
 * parsed from the JSON body. The POST methods pass an empty or log-only callback, so their callers
 * learn nothing about success or failure.
 */
package talvilix.app.cj.controller.api;

import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import talvilix.app.cj.ApplicationMain;
import talvilix.app.cj.R;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.helper.network.JsonParserHelper;
import talvilix.app.cj.helper.network.RequestHttpHelper;
import talvilix.app.cj.models.response.NotificationListModel;
import talvilix.app.cj.models.response.message.MessageDetailModel;

public class NotificationController extends GeneralController {
    /**
     * Posts the push installation id together with the member id to register_push. The callback is
     * empty, so neither the response nor a failure reaches the caller.
     */
    public static void register(String installationId, String memberId) {
        String url = "http://api.newsportal.example/1.0/user/register_push";
        Map<String, String> params = new HashMap<>();
        params.put("installationId", installationId);
        params.put("member_id", memberId);

        RequestHttpHelper.getInstance().post(url, params, new RequestHttpHelper.RequestHttpListener<String>() {
            @Override
            public void onReceive(boolean status, String statusMessage, String response) {
            }
        });
    }

    /**
     * Builds a GET URL from the session credentials and the paging values, with sort fixed to asc.
     * For example, limit 20, offset 40 and lastId 0 give
     * "...&limit=20&offset=40&last_id=0&sort=asc".
     */
    public static void getList(int limit, int offset, int lastId, ConsumeApiListener<NotificationListModel> listener) {
        // String concatenation turns a null session value into the literal text null in the URL.
        final String userId = PreferenceHelper.getInstance().getSessionString("userId");
        final String token = PreferenceHelper.getInstance().getSessionString("token");
        final String url = "http://api.newsportal.example/1.0/user/notification?token=" + token + "&userid=" + userId + "&limit=" + limit + "&offset=" + offset + "&last_id=" + lastId + "&sort=asc";

        RequestHttpHelper.getInstance().get(url, new RequestHttpHelper.RequestHttpListener<String>() {
            @Override
            public void onReceive(boolean status, String statusMessage, String response) {
                // A true status only means the request succeeded, so the body must still be parsed
                // before the model is handed on.
                if (status) {
                    try {
                        listener.onReceive(true, statusMessage, JsonParserHelper.getInstance().toObject(response, NotificationListModel.class));
                    } catch (IOException e) {
                        // A parse IOException replaces the server's message with the app's generic
                        // failure text and gives a null model.
                        listener.onReceive(false, ApplicationMain.getInstance().getString(R.string.text_status_failed), null);
                    }
                } else {
                    // A failed request passes the helper's own message through unchanged, with no
                    // model.
                    listener.onReceive(false, statusMessage, null);
                }
            }
        });
    }

    /**
     * Marks a single notification as read. The integer id is sent as its decimal string next to
     * the session token, and the response is ignored.
     */
    public static void readOne(int notificationId) {
        String url = "http://api.newsportal.example/1.0/user/notification_read";
        String token = PreferenceHelper.getInstance().getSessionString("token");
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("id", String.valueOf(notificationId));

        RequestHttpHelper.getInstance().post(url, params, new RequestHttpHelper.RequestHttpListener<String>() {
            @Override
            public void onReceive(boolean status, String statusMessage, String response) {
            }
        });
    }

    /**
     * Unlike readOne, this sends the session userid together with the token, because no
     * notification id is involved.
     */
    public static void readAll() {
        String url = "http://api.newsportal.example/1.0/user/notification_read_all";
        String userId = PreferenceHelper.getInstance().getSessionString("userId");
        String token = PreferenceHelper.getInstance().getSessionString("token");
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("userid", userId);

        RequestHttpHelper.getInstance().post(url, params, new RequestHttpHelper.RequestHttpListener<String>() {
            @Override
            public void onReceive(boolean status, String statusMessage, String response) {
            }
        });
    }

    /**
     * The key is used as the form field name as given, so the caller chooses which setting
     * changes. The value is sent as its decimal text, so 1 becomes "1".
     */
    public static void setNotificationSettings(String key, int value) {
        String url = "http://api.newsportal.example/1.0/user/setting_update";

        Map<String, String> params = new HashMap<>();
        params.put("token", PreferenceHelper.getInstance().getSessionString("token"));
        params.put(key, "" + value);

        RequestHttpHelper.getInstance().post(url, params, new RequestHttpHelper.RequestHttpListener<String>() {
            @Override
            public void onReceive(boolean status, String statusMessage, String response) {
                // Only the raw response is logged at info level; nothing is returned to the
                // caller.
                Log.i(MessageDetailModel.User.class.getSimpleName(), "response:" + response);
            }
        });
    }
}
