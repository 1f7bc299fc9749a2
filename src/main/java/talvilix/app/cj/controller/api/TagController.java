/*
 * Fetches the trending tags for a window of recent days with one GET call, then hands the listener
 * either the parsed TagListModel or status false with a null model.
 */
package talvilix.app.cj.controller.api;

import java.io.IOException;

import talvilix.app.cj.ApplicationMain;
import talvilix.app.cj.R;
import talvilix.app.cj.helper.network.JsonParserHelper;
import talvilix.app.cj.helper.network.RequestHttpHelper;
import talvilix.app.cj.models.response.TagListModel;

public class TagController extends GeneralController {
    /**
     * For example, limit 10 and rangeDay 7 give "items?limit=10&days=7". The values go into the
     * URL unchecked.
     */
    public static void getList(int limit, int rangeDay, ConsumeApiListener<TagListModel> listener) {
        String url = "http://api.newsportal.example/1.0/trending_tags/items?limit=" + limit + "&days=" + rangeDay;

        RequestHttpHelper.getInstance().get(url, new RequestHttpHelper.RequestHttpListener<String>() {
            @Override
            public void onReceive(boolean status, String statusMessage, String response) {
                if (status) {
                    try {
                        listener.onReceive(true, statusMessage, JsonParserHelper.getInstance().toObject(response, TagListModel.class));
                    } catch (IOException e) {
                        // A parse failure hides the server's message and reports the generic
                        // localized failure text instead.
                        listener.onReceive(false, ApplicationMain.getInstance().getString(R.string.text_status_failed), null);
                    }
                } else {
                    listener.onReceive(false, statusMessage, null);
                }
            }
        });
    }
}
