package talvilix.app.cj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.facebook.FacebookActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.PortalServer;
import talvilix.app.cj.view.activity.SplashActivity;

/**
 * The start command (see README), not a test: runs the app as a phone would, with the stand-in
 * server up. It launches SplashActivity, starts each activity that the app asks to start, and
 * goes through -Dstart.taps (comma separated; by default the way a new user leaves the walkthrough
 * and skips signing in) on the screen then shown: a view's id name taps it, "id=text" types into
 * it, a menu item's id name picks it, any other text taps the view showing that text. A pick that
 * the app hands to the system is answered with the file -Dstart.pick, as the phone's gallery would,
 * and a Facebook login with the access token -Dstart.facebook, as Facebook does when it is allowed.
 * The tap "push:text" delivers a Parse push with that alert, and "open-push" opens the latest one,
 * as a tap on it in the status bar would.
 * Then it starts the app once more as a later start would. Each screen is saved as
 * target/screens/NN-Name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {

    private final File screens = new File("target/screens");
    private int count;
    private final List<Activity> opened = new ArrayList<>();
    private String push;

    @Test
    public void start() throws Exception {
        screens.mkdirs();
        // Native graphics first used on the main thread: a first use on a loader's thread does not
        // find the java.nio classes and aborts the JVM.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        // The player takes any stream that the app opens, as a phone's would.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        PortalServer server = PortalServer.start();
        AppRun.bindUploadWorker();
        try {
            show(AppRun.launch(SplashActivity.class));
            follow();
            for (String entry : System.getProperty("start.taps", "button_get_started,text_view_skip").split(",")) {
                String tap = entry.trim();
                if (tap.isEmpty()) {
                    continue;
                } else if (tap.startsWith("push:")) {
                    // A push from Parse's push service, with the text as its alert
                    push = new JSONObject().put("alert", tap.substring(5)).toString();
                    System.out.println("push " + push);
                    AppRun.push(push);
                } else if (tap.equals("open-push") && push != null) {
                    System.out.println("open the push " + push);
                    show(AppRun.launch(AppRun.openPush(push)));
                } else {
                    Activity activity = current();
                    System.out.println("tap " + tap + (tap(activity, tap) ? "" : ": not on " + activity.getClass().getSimpleName()));
                }
                follow();
                show(current());
            }
            System.out.println("later start");
            show(AppRun.launch(SplashActivity.class));
            follow();
        } finally {
            server.stop();
        }
    }

    // A view by its id name, typing the text after "=" into it; else a menu item by its id name;
    // else the view that shows the given text.
    private static boolean tap(Activity activity, String tap) {
        int equals = tap.indexOf('=');
        int id = activity.getResources().getIdentifier(equals < 0 ? tap : tap.substring(0, equals), "id", activity.getPackageName());
        View view = id == 0 ? null : activity.findViewById(id);
        if (view instanceof TextView && equals >= 0) {
            ((TextView) view).setText(tap.substring(equals + 1));
            return true;
        }
        if (view == null && id != 0 && shadowOf(activity).clickMenuItem(id)) {
            return true;
        }
        if (view == null) {
            view = AppRun.find(activity.getWindow().getDecorView(), tap);
        }
        while (view != null && !view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                // A list's row: the list hands the tap to its item listener.
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                return list.performItemClick(view, position, list.getItemIdAtPosition(position));
            }
            view = (View) view.getParent();
        }
        return view != null && view.performClick();
    }

    // The newest screen that is still open.
    private Activity current() {
        for (int i = opened.size() - 1; i > 0; i--) {
            if (!opened.get(i).isFinishing()) {
                return opened.get(i);
            }
        }
        return opened.get(0);
    }

    // Starts what the app asks to start, until it asks for nothing more.
    private void follow() throws Exception {
        for (Intent next; (next = AppRun.nextStarted()) != null; ) {
            if (next.getComponent() == null && Intent.ACTION_PICK.equals(next.getAction()) && System.getProperty("start.pick") != null) {
                pick(next, new File(System.getProperty("start.pick")));
            } else if (next.getComponent() == null) {
                System.out.println("the app hands " + next.getAction() + " " + next.getData() + " to the system");
            } else if (next.getComponent().getClassName().equals(FacebookActivity.class.getName()) && System.getProperty("start.facebook") != null) {
                System.out.println("Facebook answers with the token " + System.getProperty("start.facebook"));
                AppRun.facebook(current(), next, System.getProperty("start.facebook"));
            } else {
                show(AppRun.launch(next));
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            save(dialog.getWindow().getDecorView(), "Dialog");
        }
    }

    // Answers the app's pick with the file, as the phone's gallery would. A video also gets its
    // duration, read from the MP4's movie header ("mvhd" box; 0 without one), and a frame for
    // each second.
    private void pick(Intent pick, File file) throws IOException {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new AppRun.Gallery(file.getPath()));
        if (pick.getType() != null && pick.getType().startsWith("video/")) {
            byte[] bytes = Files.readAllBytes(file.toPath());
            int box = new String(bytes, StandardCharsets.ISO_8859_1).indexOf("mvhd");
            long millis = 0;
            if (box >= 0 && box + 40 <= bytes.length) {
                ByteBuffer header = ByteBuffer.wrap(bytes, box + 4, bytes.length - box - 4);
                boolean wide = header.get() == 1;
                header.position(header.position() + 3 + (wide ? 16 : 8));
                long scale = header.getInt() & 0xffffffffL;
                millis = (wide ? header.getLong() : header.getInt() & 0xffffffffL) * 1000 / Math.max(1, scale);
            }
            ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
            for (int second = 0; second * 1000L < millis; second++) {
                Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
                frame.eraseColor(Color.HSVToColor(new float[]{second * 45 % 360, 0.5f, 0.8f}));
                ShadowMediaMetadataRetriever.addFrame(file.getPath(), second * 1000000L, frame);
            }
        }
        System.out.println("the gallery answers with " + file);
        shadowOf(current()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(pick.getData(), "1")));
    }

    private void show(Activity activity) throws IOException {
        if (!opened.contains(activity)) {
            opened.add(activity);
        }
        // Lets the screen take the server's answers before it is saved.
        long settled = System.currentTimeMillis() + 1500;
        AppRun.waitFor(() -> System.currentTimeMillis() > settled);
        save(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
    }

    private void save(View root, String name) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(screens, String.format("%02d-%s.png", ++count, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + file.getPath());
    }
}
