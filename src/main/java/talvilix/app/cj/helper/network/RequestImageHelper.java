/*
 * Loads remote images into ImageViews with Picasso and shows an avatar or thumbnail placeholder
 * drawable while each one loads. The sized variants first wrap the source path in a thumbnail
 * service URL, and every variant ends in loadImage.
 */
package talvilix.app.cj.helper.network;

import android.util.Log;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import talvilix.app.cj.ApplicationMain;
import talvilix.app.cj.R;

public class RequestImageHelper {
    private static final String TAG = RequestImageHelper.class.getSimpleName();

    public static void loadAvatar(ImageView target, String pathOrigin, int size) {
        // The source and size are appended exactly as given. For example, pathOrigin a.jpg with
        // size 120 gives the query src=a.jpg&w=120.
        String path = "http://media-host.example/thumb?src=" + pathOrigin + "&w=" + size;
        loadImage(target, path, R.drawable.img_default_avatar);
    }

    public static void loadAvatar(ImageView target, String path) {
        loadImage(target, path, R.drawable.img_default_avatar);
    }

    public static void loadThumbnail(ImageView target, String pathOrigin, int size) {
        String path = "http://media-host.example/thumb?src=" + pathOrigin + "&w=" + size;
        loadImage(target, path, R.drawable.img_default_thumbnail);
    }

    public static void loadThumbnail(ImageView target, String path) {
        loadImage(target, path, R.drawable.img_default_thumbnail);
    }

    /**
     * Picasso.with returns one shared instance for the application context. If setting up the
     * request throws, the catch loads only the placeholder drawable into the target.
     */
    public static void loadImage(ImageView target, String path, int placeHolder) {
        try {
            Log.d(TAG, "path:" + path);
            Picasso.with(ApplicationMain.getInstance())
                    .load(path)
                    .placeholder(placeHolder)
                    .into(target);
        } catch (Exception e) {
            Picasso.with(ApplicationMain.getInstance())
                    .load(placeHolder)
                    .into(target);

            e.printStackTrace();
        }
    }
}
