/*
 * Fetches the child categories of one parent category with a GET request. It then parses the reply
 * into a CategoryListModel, which the listener receives, or reports a failure with a null result.
 */
package talvilix.app.cj.controller.api;

import java.io.IOException;

import talvilix.app.cj.ApplicationMain;
import talvilix.app.cj.R;
import talvilix.app.cj.helper.network.JsonParserHelper;
import talvilix.app.cj.helper.network.RequestHttpHelper;
import talvilix.app.cj.models.response.CategoryListModel;

public class CategoryController extends GeneralController {
    /**
     * The parent id goes into the parentid query parameter as decimal text, so 0 gives
     * "category/items?parentid=0".
     */
    public static void getList(int parentId, final GeneralController.ConsumeApiListener<CategoryListModel> listener) {
        String url = "http://api.newsportal.example/1.0/category/items?parentid=" + parentId;

        RequestHttpHelper.getInstance().get(url,
                new RequestHttpHelper.RequestHttpListener<String>() {
                    @Override
                    public void onReceive(boolean status, String message, String response) {
                        if (status) {
                            try {
                                listener.onReceive(true, message, JsonParserHelper.getInstance().toObject(response, CategoryListModel.class));
                            } catch (IOException e) {
                                // Only a parse failure takes this path. It replaces the server
                                // message with the localized "failed" text and passes a null
                                // result.
                                listener.onReceive(false, ApplicationMain.getInstance().getString(R.string.text_status_failed), null);
                            }
                        } else {
                            listener.onReceive(false, message, null);
                        }
                    }
                });
    }
}
