package talvilix.app.cj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import standin.PortalServer;
import talvilix.app.cj.view.activity.SplashActivity;

/**
 * The start command (see README), not a test: runs the app as a phone would, with the stand-in
 * server up. It launches SplashActivity, starts each activity that the app asks to start, taps
 * the views named in -Dstart.taps (ids, comma separated; by default the way a new user leaves the
 * walkthrough and skips signing in) on the screen then shown, and starts
 * the app once more as a later start would. Each screen is saved as target/screens/NN-Name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {

    private final File screens = new File("target/screens");
    private int count;
    private Activity shown;

    @Test
    public void start() throws Exception {
        screens.mkdirs();
        PortalServer server = PortalServer.start();
        AppRun.bindUploadWorker();
        try {
            show(AppRun.launch(SplashActivity.class));
            follow();
            for (String tap : System.getProperty("start.taps", "button_get_started,text_view_skip").split(",")) {
                if (!tap.trim().isEmpty()) {
                    View view = shown.findViewById(shown.getResources().getIdentifier(tap.trim(), "id", shown.getPackageName()));
                    System.out.println("tap " + tap.trim() + (view == null ? ": not on this screen" : ""));
                    if (view != null) {
                        view.performClick();
                        follow();
                    }
                }
            }
            System.out.println("later start");
            show(AppRun.launch(SplashActivity.class));
            follow();
        } finally {
            server.stop();
        }
    }

    // Starts what the app asks to start, until it asks for nothing more.
    private void follow() throws Exception {
        for (Intent next; (next = AppRun.nextStarted()) != null; ) {
            if (next.getComponent() == null) {
                System.out.println("the app hands " + next.getAction() + " " + next.getData() + " to the system");
                continue;
            }
            show(AppRun.launch(next));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            save(dialog.getWindow().getDecorView(), "Dialog");
        }
    }

    private void show(Activity activity) throws IOException {
        shown = activity;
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
