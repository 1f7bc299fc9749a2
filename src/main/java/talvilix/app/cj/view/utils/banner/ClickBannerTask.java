package talvilix.app.cj.view.utils.banner;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Click on a banner shown by ImageBannerTask. The ad server's click URL with the same n=randomId
 * and the cookie of the view request redirects to the advertiser's page, which is then opened in
 * the browser.
 */
public class ClickBannerTask extends AsyncTask<String, String, String> {

    private static final String AD_HOST = "ads.banner.example";

    private Activity activity;
    private HashMap<String, String> mapBanner;

    public ClickBannerTask(Activity activity, HashMap<String, String> mapBanner) {
        this.activity = activity;
        this.mapBanner = mapBanner;
    }

    @Override
    protected String doInBackground(String... params) {
        String urlClick = "http://" + AD_HOST + "/www/delivery/ck.php?n=" + mapBanner.get("randomId");
        String cookies = mapBanner.get("cookies");
        String target = null;
        try {
            // Follow redirects by hand while they stay on the ad host; the first one that leaves
            // it is the advertiser's page
            while (true) {
                HttpURLConnection httpUrlConnection;
                URL url = new URL(urlClick);
                httpUrlConnection = (HttpURLConnection) url.openConnection();
                httpUrlConnection.setInstanceFollowRedirects(false);
                httpUrlConnection.setUseCaches(false);
                httpUrlConnection.setRequestMethod("GET");
                // The server tells the banner of this n from the cookie it set on the view
                // request. Only the name=value part of Set-Cookie is sent back.
                if (cookies != null) {
                    httpUrlConnection.setRequestProperty("Cookie", cookies.split(";")[0]);
                }
                httpUrlConnection.connect();

                int responseCode = httpUrlConnection.getResponseCode();
                String redirectUrl = httpUrlConnection.getHeaderField("Location");
                String getCookie = httpUrlConnection.getHeaderField("Set-Cookie");
                httpUrlConnection.disconnect();

                if (responseCode < 300 || responseCode >= 400 || redirectUrl == null) {
                    break;
                }
                // A relative Location is resolved against the current URL.
                if (!Uri.parse(redirectUrl).isAbsolute()) {
                    redirectUrl = new URL(url, redirectUrl).toString();
                }
                if (!AD_HOST.equalsIgnoreCase(Uri.parse(redirectUrl).getHost())) {
                    target = redirectUrl;
                    break;
                }
                urlClick = redirectUrl;
                if (getCookie != null) {
                    cookies = getCookie;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return target;
    }

    @Override
    protected void onPostExecute(String target) {
        super.onPostExecute(target);

        // No redirect means the server has no click target for this banner.
        if (target != null) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
