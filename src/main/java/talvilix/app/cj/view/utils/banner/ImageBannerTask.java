/*
 * Fetches an ad banner and shows it in the view with id banner. doInBackground builds a zone
 * request with a random id and follows redirects by hand to reach the final image URL and its
 * cookie, storing them in mapBanner. onPostExecute finds the ImageView, under the given view or
 * else in the activity, and has Picasso load that URL into target. target shows the bitmap and
 * adds a click handler that passes mapBanner on, or hides the banner on failure or on a one-pixel
 * image.
 */
package talvilix.app.cj.view.utils.banner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Random;

import talvilix.app.cj.R;

public class ImageBannerTask extends AsyncTask<String, String, String> {

    private Activity activity;
    /**
     * When null, the banner is looked up in the activity's layout instead.
     */
    private View view;
    private String zoneId = "";
    private ImageView imageViewBanner;
    /**
     * Written on the background thread and read in onPostExecute and the click handler; its keys
     * are randomId, url_picture_banner and cookies.
     */
    private HashMap<String, String> mapBanner;

    public ImageBannerTask(Activity activity, View view, String zoneId) {
        this.activity = activity;
        this.view = view;
        this.zoneId = zoneId;
    }

    /**
     * Leaves view null, so onPostExecute searches the activity.
     */
    public ImageBannerTask(Activity activity, String zoneId) {
        this.activity = activity;
        this.zoneId = zoneId;
    }

    @Override
    protected String doInBackground(String... params) {
        // Stays null if getImageUrl throws, which onPostExecute checks together with mapBanner.
        String result = null;
        try {
            mapBanner = getImageUrl();
            result = "ok";
        } catch (Exception e) {

        }

        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if (view == null) {
            imageViewBanner = activity.findViewById(R.id.banner);
        } else {
            imageViewBanner = view.findViewById(R.id.banner);
        }

        // Hides the banner only when both are null; otherwise it is shown and target decides once
        // Picasso finishes.
        if (result == null && mapBanner == null) {
            imageViewBanner.setVisibility(View.GONE);
        } else {
            imageViewBanner.setVisibility(View.VISIBLE);
            try {
                // Picasso holds its target weakly: the view keeps it until the image arrives
                imageViewBanner.setTag(target);
                Picasso.with(activity).load(mapBanner.get("url_picture_banner")).into(target);
            } catch (Exception e) {
                // An exception from Picasso here, such as one caused by a null or malformed URL,
                // hides the banner.
                imageViewBanner.setVisibility(View.GONE);
            }
        }
    }

    private String randomIdBanner() {
        // Builds an 8-character id from 36 lowercase letters and digits, sent as the n parameter
        // and kept in the map.
        char[] chars = "0123456789abcdefghijklmnopqrstuvwxyz".toCharArray();
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < 8; i++) {
            char c = chars[random.nextInt(chars.length)];
            sb.append(c);
        }
        return sb.toString();
    }

    private HashMap<String, String> getImageUrl() {
        HashMap<String, String> mapBanner = new HashMap<>();

        String randomId = randomIdBanner();
        mapBanner.put("randomId", randomId);
        String urlBanner = "http://ads.banner.example/www/delivery/avw.php?zoneid=" + zoneId + "&n=" + randomId;
        String cookies = null;
        try {
            // Follow redirects by hand to find the final banner image URL and its cookie
            while (true) {
                HttpURLConnection httpUrlConnection;
                URL url = new URL(urlBanner);
                httpUrlConnection = (HttpURLConnection) url.openConnection();
                // Redirects are handled in the loop so that each Location and Set-Cookie header
                // can be read.
                httpUrlConnection.setInstanceFollowRedirects(false);
                httpUrlConnection.setUseCaches(false);
                httpUrlConnection.setRequestMethod("GET");
                httpUrlConnection.connect();

                int responseCode = httpUrlConnection.getResponseCode();

                if (responseCode >= 300 && responseCode < 400) {
                    String redirectUrl = httpUrlConnection.getHeaderField("Location");
                    String getCookie = httpUrlConnection.getHeaderField("Set-Cookie");
                    if (redirectUrl != null) {
                        urlBanner = redirectUrl;
                        cookies = getCookie;
                        // responseCode is a 3xx here, so this test holds and the loop requests the
                        // redirect target.
                        if (httpUrlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            httpUrlConnection.disconnect();
                            continue;
                        }
                    }
                }
                // A non-redirect reply, or a redirect without Location, ends the loop with
                // urlBanner as the last URL reached.
                httpUrlConnection.disconnect();
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On a network error the last URL reached is stored, which may still be the zone request.
        mapBanner.put("url_picture_banner", urlBanner);
        mapBanner.put("cookies", cookies);
        return mapBanner;
    }

    private Target target = new Target() {

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            int bitmapHeight = bitmap.getHeight();
            int bitmapWidth = bitmap.getWidth();
            // A bitmap one pixel high or wide is treated as an empty banner.
            if (bitmapHeight == 1 || bitmapWidth == 1) {
                imageViewBanner.setVisibility(View.GONE);
            } else {
                imageViewBanner.setImageBitmap(bitmap);
                imageViewBanner.setVisibility(View.VISIBLE);

                imageViewBanner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each click starts a new task with the same map, including the random id
                        // and cookie.
                        new ClickBannerTask(activity, mapBanner).execute();
                    }
                });
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // A failed load hides the banner.
            imageViewBanner.setVisibility(View.GONE);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };
}
