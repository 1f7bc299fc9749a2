/*
 * Looks up venues near a position through the public Foursquare v2 API. It has two lookups: a
 * plain nearby search signed with client id and secret, and a text-autocomplete search signed with
 * an OAuth token. Both credentials are read from string resources. Both requests are GETs through
 * RequestHttpHelper, and the replies are parsed into Foursquare response models. A parse failure
 * is logged and then reported to the listener as a failure with a null result.
 */
package talvilix.app.cj.controller.api;

import android.net.Uri;
import android.util.Log;

import java.io.IOException;

import talvilix.app.cj.ApplicationMain;
import talvilix.app.cj.R;
import talvilix.app.cj.helper.DeviceHelper;
import talvilix.app.cj.helper.network.JsonParserHelper;
import talvilix.app.cj.helper.network.RequestHttpHelper;
import talvilix.app.cj.models.response.foursquare.FoursquareAutocompleteResponseModel;
import talvilix.app.cj.models.response.foursquare.FoursquareSearchResponseModel;

public class FoursquareController {
    public static void getListByNearby(double latitude, double longitude, final GeneralController.ConsumeApiListener<FoursquareSearchResponseModel> listener) {
        // The v parameter is the device's current date in yyyyMMdd form. Coordinates use Java's
        // double-to-text conversion, so -6.2 and 106.8 give "ll=-6.2,106.8", while a value such as
        // 0.0001 prints as "1.0E-4".
        String url = "https://api.foursquare.com/v2/venues/search?client_id=" + ApplicationMain.getInstance().getString(R.string.foursquare_clientid) + "&client_secret=" + ApplicationMain.getInstance().getString(R.string.foursquare_clientsecret) + "&v=" + DeviceHelper.getCurrentDate("yyyyMMdd") + "&ll=" + latitude + "," + longitude;
        RequestHttpHelper.getInstance().get(url,
                new RequestHttpHelper.RequestHttpListener<String>() {
                    @Override
                    public void onReceive(boolean status, String message, String response) {
                        if (status) {
                            try {
                                listener.onReceive(true, message, JsonParserHelper.getInstance().toObject(response, FoursquareSearchResponseModel.class));
                            } catch (IOException e) {
                                // Prepending "" turns a null exception message into the text
                                // "null", so Log.e always gets a string.
                                Log.e(FoursquareController.class.getSimpleName(), "" + e.getMessage());
                                listener.onReceive(false, ApplicationMain.getInstance().getString(R.string.text_status_failed), null);
                            }
                        } else {
                            listener.onReceive(false, message, null);
                        }
                    }
                });
    }

    public static void getListBySuggest(double latitude, double longitude, String query, final GeneralController.ConsumeApiListener<FoursquareAutocompleteResponseModel> listener) {
        // Only the user's query is URL-encoded with Uri.encode, so "café bar" is sent as
        // "caf%C3%A9%20bar". The token and coordinates are appended as they are.
        String url = "https://api.foursquare.com/v2/venues/suggestCompletion?oauth_token=" + ApplicationMain.getInstance().getString(R.string.foursquare_oauthtoken) + "&v=" + DeviceHelper.getCurrentDate("yyyyMMdd") + "&ll=" + latitude + "," + longitude + "&query=" + Uri.encode(query);
        RequestHttpHelper.getInstance().get(url,
                new RequestHttpHelper.RequestHttpListener<String>() {
                    @Override
                    public void onReceive(boolean status, String message, String response) {
                        if (status) {
                            try {
                                // The suggest reply has its own shape, so it is parsed into
                                // FoursquareAutocompleteResponseModel instead of the search model.
                                listener.onReceive(true, message, JsonParserHelper.getInstance().toObject(response, FoursquareAutocompleteResponseModel.class));
                            } catch (IOException e) {
                                Log.e(FoursquareController.class.getSimpleName(), "" + e.getMessage());
                                listener.onReceive(false, ApplicationMain.getInstance().getString(R.string.text_status_failed), null);
                            }
                        } else {
                            listener.onReceive(false, message, null);
                        }
                    }
                });
    }
}
