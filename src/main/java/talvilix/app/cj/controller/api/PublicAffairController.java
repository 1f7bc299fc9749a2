/*
 * Fetches public affair data from the news portal API with three GET calls: a page of figures with
 * their articles, the events of one figure, and a page of articles for one event. Each call
 * concatenates its arguments into the query string and parses the JSON body into its own response
 * model. All three callbacks follow one rule. On success the parsed model goes to the listener
 * with status true. A parse IOException gives status false with the app's generic failure text. A
 * failed request gives status false with the helper's message. On failure the model is always
 * null. No state is shared between the calls.
 */
package talvilix.app.cj.controller.api;

import java.io.IOException;

import talvilix.app.cj.ApplicationMain;
import talvilix.app.cj.R;
import talvilix.app.cj.helper.network.JsonParserHelper;
import talvilix.app.cj.helper.network.RequestHttpHelper;
import talvilix.app.cj.models.response.article.ArticleList1ResponseModel;
import talvilix.app.cj.models.response.publicaffair.PublicAffairDetailModel;
import talvilix.app.cj.models.response.publicaffair.PublicAffairListModel;

public class PublicAffairController extends GeneralController {
    /**
     * include_articles is fixed to 1 so that the figures come with their articles. For example,
     * limit 10 and offset 20 give "figures?limit=10&offset=20&include_articles=1".
     */
    public static void getList(int limit, int offset, ConsumeApiListener<PublicAffairListModel> listener) {
        String url = "http://api.newsportal.example/1.0/publicaffair/figures?limit=" + limit + "&offset=" + offset + "&include_articles=1";

        RequestHttpHelper.getInstance().get(url, new RequestHttpHelper.RequestHttpListener<String>() {
            @Override
            public void onReceive(boolean status, String statusMessage, String response) {
                if (status) {
                    try {
                        // The body is parsed into PublicAffairListModel only when the request
                        // itself succeeded.
                        listener.onReceive(true, statusMessage, JsonParserHelper.getInstance().toObject(response, PublicAffairListModel.class));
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

    /**
     * The detail comes from the events endpoint keyed by figure_id, so figureId 7 requests
     * "events?figure_id=7" and the events are parsed into PublicAffairDetailModel.
     */
    public static void getDetail(int figureId, ConsumeApiListener<PublicAffairDetailModel> listener) {
        String url = "http://api.newsportal.example/1.0/publicaffair/events?figure_id=" + figureId;

        RequestHttpHelper.getInstance().get(url, new RequestHttpHelper.RequestHttpListener<String>() {
            @Override
            public void onReceive(boolean status, String statusMessage, String response) {
                if (status) {
                    try {
                        listener.onReceive(true, statusMessage, JsonParserHelper.getInstance().toObject(response, PublicAffairDetailModel.class));
                    } catch (IOException e) {
                        listener.onReceive(false, ApplicationMain.getInstance().getString(R.string.text_status_failed), null);
                    }
                } else {
                    // A failed request passes its own message through with a null model.
                    listener.onReceive(false, statusMessage, null);
                }
            }
        });
    }

    /**
     * Pages through the articles of one public affair event, with versi fixed to 1. For example,
     * id 3, limit 10 and offset 0 give "eventarticles?id=3&limit=10&offset=0&versi=1".
     */
    public static void getPublicAffairArticles(int publicAffairId, int limit, int offset, ConsumeApiListener<ArticleList1ResponseModel> listener) {
        String url = "http://api.newsportal.example/1.0/publicaffair/eventarticles?id=" + publicAffairId + "&limit=" + limit + "&offset=" + offset + "&versi=1";

        RequestHttpHelper.getInstance().get(url, new RequestHttpHelper.RequestHttpListener<String>() {
            @Override
            public void onReceive(boolean status, String statusMessage, String response) {
                if (status) {
                    try {
                        // The article list is parsed into the shared ArticleList1ResponseModel
                        // rather than a model specific to public affairs.
                        listener.onReceive(true, statusMessage, JsonParserHelper.getInstance().toObject(response, ArticleList1ResponseModel.class));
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
