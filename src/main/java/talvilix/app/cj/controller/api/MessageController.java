/*
 * Handles private messages between users through the portal API, with three calls: a paged inbox
 * list, one conversation with a target user, and sending a message. The conversation and send
 * calls take the session token from PreferenceHelper. The token goes in the query string for reads
 * and in the form body for sends. Each reply is parsed into its message model and passed to the
 * listener, or reported as a failure with a null result.
 */
package talvilix.app.cj.controller.api;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import talvilix.app.cj.ApplicationMain;
import talvilix.app.cj.R;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.helper.network.JsonParserHelper;
import talvilix.app.cj.helper.network.RequestHttpHelper;
import talvilix.app.cj.models.response.message.MessageDetailModel;
import talvilix.app.cj.models.response.message.MessageListModel;
import talvilix.app.cj.models.response.message.MessageSendModel;

public class MessageController extends GeneralController {
    public static void getList(String userId, int limit, int offset, final GeneralController.ConsumeApiListener<MessageListModel> listener) {
        // The userId string is inserted into the URL as given, so it must already be URL-safe. The
        // inbox is always requested with sort=asc. For example, user "5", limit 20 and offset 0
        // give "user=5&limit=20&offset=0&sort=asc".
        String url = "http://api.newsportal.example/1.0/message/items?user=" + userId + "&limit=" + limit + "&offset=" + offset + "&sort=asc";

        RequestHttpHelper.getInstance().get(url,
                new RequestHttpHelper.RequestHttpListener<String>() {
                    @Override
                    public void onReceive(boolean status, String message, String response) {
                        if (status) {
                            try {
                                // A body that does not parse as MessageListModel is reported with
                                // the localized "failed" text in place of the server message.
                                listener.onReceive(true, message, JsonParserHelper.getInstance().toObject(response, MessageListModel.class));
                            } catch (IOException e) {
                                listener.onReceive(false, ApplicationMain.getInstance().getString(R.string.text_status_failed), null);
                            }
                        } else {
                            listener.onReceive(false, message, null);
                        }
                    }
                });
    }

    /**
     * Pages through one conversation by the last message id instead of an offset. The caller's
     * sort string is passed through unchanged, so it must be a value the server accepts.
     */
    public static void getDetail(int userIdTarget, int limit, int lastId, String sort, final GeneralController.ConsumeApiListener<MessageDetailModel> listener) {
        // The token is read from the session on every call, so a later sign-in or sign-out takes
        // effect on the next request.
        String token = PreferenceHelper.getInstance().getSessionString("token");
        // The token and sort text are concatenated without encoding. For example, target 9, limit
        // 15, lastId 0 and sort "desc" give "userid_target=9&limit=15&last_id=0&sort=desc".
        String url = "http://api.newsportal.example/1.0/message/list?token=" + token + "&userid_target=" + userIdTarget + "&limit=" + limit + "&last_id=" + lastId + "&sort=" + sort;

        RequestHttpHelper.getInstance().get(url,
                new RequestHttpHelper.RequestHttpListener<String>() {
                    @Override
                    public void onReceive(boolean status, String message, String response) {
                        if (status) {
                            try {
                                listener.onReceive(true, message, JsonParserHelper.getInstance().toObject(response, MessageDetailModel.class));
                            } catch (IOException e) {
                                listener.onReceive(false, ApplicationMain.getInstance().getString(R.string.text_status_failed), null);
                            }
                        } else {
                            listener.onReceive(false, message, null);
                        }
                    }
                });
    }

    /**
     * Posts one message to the target user. The session token goes in the form body, and the send
     * is tagged with a fixed platform label.
     */
    public static void send(int userIdTarget, String text, final GeneralController.ConsumeApiListener<MessageSendModel> listener) {
        String url = "http://api.newsportal.example/1.0/message/send";

        String token = PreferenceHelper.getInstance().getSessionString("token");

        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("text", text);
        // The target id is converted to text because the form map holds only strings.
        params.put("userid_target", String.valueOf(userIdTarget));
        params.put("platform", "netcj.android");

        RequestHttpHelper.getInstance().post(url, params,
                new RequestHttpHelper.RequestHttpListener<String>() {
                    @Override
                    public void onReceive(boolean status, String message, String response) {
                        if (status) {
                            try {
                                // The reply is parsed as MessageSendModel. If parsing fails, the
                                // listener gets a failure with the localized "failed" text and a
                                // null result.
                                listener.onReceive(true, message, JsonParserHelper.getInstance().toObject(response, MessageSendModel.class));
                            } catch (IOException e) {
                                listener.onReceive(false, ApplicationMain.getInstance().getString(R.string.text_status_failed), null);
                            }
                        } else {
                            listener.onReceive(false, message, null);
                        }
                    }
                });
    }
}
