/*
 * Reads and posts comments on articles through the portal API. getList pages through one content
 * item's comments with a GET request. send posts a new comment as form fields. Both parse the JSON
 * reply into their model and report either the model or a failure with a null result to the
 * listener.
 */
package talvilix.app.cj.controller.api;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import talvilix.app.cj.ApplicationMain;
import talvilix.app.cj.R;
import talvilix.app.cj.helper.DeviceHelper;
import talvilix.app.cj.helper.network.JsonParserHelper;
import talvilix.app.cj.helper.network.RequestHttpHelper;
import talvilix.app.cj.models.response.comment.CommentListModel;
import talvilix.app.cj.models.response.comment.CommentSendModel;

public class CommentController extends GeneralController {
    /**
     * Paging values are appended as decimal text. For example, content 12, limit 20 and offset 40
     * give "comment/items?idcontent=12&limit=20&offset=40".
     */
    public static void getList(int contentId, int limit, int offset, final GeneralController.ConsumeApiListener<CommentListModel> listener) {
        String url = "http://api.newsportal.example/1.0/comment/items?idcontent=" + contentId + "&limit=" + limit + "&offset=" + offset;

        RequestHttpHelper.getInstance().get(url,
                new RequestHttpHelper.RequestHttpListener<String>() {
                    @Override
                    public void onReceive(boolean status, String message, String response) {
                        if (status) {
                            try {
                                listener.onReceive(true, message, JsonParserHelper.getInstance().toObject(response, CommentListModel.class));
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
     * Posts to the same path that getList reads from, but as a POST with a form body. The member
     * and article ids are passed as strings and sent as given.
     */
    public static void send(String comments, String memberId, String articleId, final GeneralController.ConsumeApiListener<CommentSendModel> listener) {
        String url = "http://api.newsportal.example/1.0/comment/items";
        Map<String, String> params = new HashMap<>();
        params.put("comments", comments);
        params.put("member_id", memberId);
        params.put("article_id", articleId);
        // The comment's date comes from the device clock at the moment of sending, in whatever
        // format DeviceHelper.getCurrentDate produces, not from the server.
        params.put("date", DeviceHelper.getCurrentDate());
        // Every comment is sent with publish set to "1", and this method has no way to send any
        // other value.
        params.put("publish", "1");

        RequestHttpHelper.getInstance().post(url, params,
                new RequestHttpHelper.RequestHttpListener<String>() {
                    @Override
                    public void onReceive(boolean status, String message, String response) {
                        if (status) {
                            try {
                                // A reply that does not parse into CommentSendModel becomes a
                                // failure callback with the localized "failed" text.
                                listener.onReceive(true, message, JsonParserHelper.getInstance().toObject(response, CommentSendModel.class));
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
