/*
 * Fetches news campaigns from the portal API with GET requests, covering a paged campaign list,
 * one campaign's detail, and a paged list of a campaign's articles. Each method builds its query
 * string by plain concatenation and calls RequestHttpHelper.get. The JSON body is parsed into the
 * matching model, and the listener receives either that model or a failure with a null result.
 */
package talvilix.app.cj.controller.api;

import java.io.IOException;

import talvilix.app.cj.ApplicationMain;
import talvilix.app.cj.R;
import talvilix.app.cj.helper.network.JsonParserHelper;
import talvilix.app.cj.helper.network.RequestHttpHelper;
import talvilix.app.cj.models.response.campaign.CampaignArticlesModel;
import talvilix.app.cj.models.response.campaign.CampaignDetailModel;
import talvilix.app.cj.models.response.campaign.CampaignListModel;

public class CampaignController extends GeneralController {
    /**
     * Builds the URL from limit and offset, and always asks the server to embed each campaign's
     * articles. For example, limit 10 and offset 20 give
     * "campaign/list?limit=10&offset=20&include_articles=1".
     */
    public static void getList(int limit, int offset, final GeneralController.ConsumeApiListener<CampaignListModel> listener) {
        String url = "http://api.newsportal.example/1.0/campaign/list?limit=" + limit + "&offset=" + offset + "&include_articles=1";

        RequestHttpHelper.getInstance().get(url,
                new RequestHttpHelper.RequestHttpListener<String>() {
                    @Override
                    public void onReceive(boolean status, String message, String response) {
                        if (status) {
                            try {
                                // A failed parse is reported with the localized "failed" text
                                // instead of the server message, so the caller cannot tell a bad
                                // body from a failed request except by that text.
                                listener.onReceive(true, message, JsonParserHelper.getInstance().toObject(response, CampaignListModel.class));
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
     * The campaign id is appended as decimal text, so id 7 requests "campaign/detail?id=7". The
     * reply is parsed as CampaignDetailModel.
     */
    public static void getDetail(int campaignId, final GeneralController.ConsumeApiListener<CampaignDetailModel> listener) {
        String url = "http://api.newsportal.example/1.0/campaign/detail?id=" + campaignId;

        RequestHttpHelper.getInstance().get(url,
                new RequestHttpHelper.RequestHttpListener<String>() {
                    @Override
                    public void onReceive(boolean status, String message, String response) {
                        if (status) {
                            try {
                                listener.onReceive(true, message, JsonParserHelper.getInstance().toObject(response, CampaignDetailModel.class));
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
     * Pages through one campaign's articles. The fixed versi=1 parameter goes with every request,
     * and the paging works like getList: id 7, limit 5, offset 0 give
     * "id=7&limit=5&offset=0&versi=1".
     */
    public static void getCampaignArticles(int campaignId, int limit, int offset, final GeneralController.ConsumeApiListener<CampaignArticlesModel> listener) {
        String url = "http://api.newsportal.example/1.0/campaign/articles?id=" + campaignId + "&limit=" + limit + "&offset=" + offset + "&versi=1";

        RequestHttpHelper.getInstance().get(url,
                new RequestHttpHelper.RequestHttpListener<String>() {
                    @Override
                    public void onReceive(boolean status, String message, String response) {
                        if (status) {
                            try {
                                listener.onReceive(true, message, JsonParserHelper.getInstance().toObject(response, CampaignArticlesModel.class));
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
