/*
 * Checks the two dialogs SplashActivity can show at start: an update request when the server's
 * current app version is set to 2, and a cannot-access message when no server is running.
 */
package talvilix.app.cj.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import talvilix.app.cj.AppRun;
import talvilix.app.cj.AppTest;
import talvilix.app.cj.R;

public class SplashActivityTest extends AppTest {

    @Test
    public void olderVersionAsksForUpdate() throws Exception {
        // With the server's current app version at 2, the splash is expected to ask for an update.
        startServer().currentAppVersion = 2;

        SplashActivity splash = AppRun.launch(SplashActivity.class);
        assertEquals(splash.getString(R.string.message_dialog_update_app), shownMessage());
    }

    @Test
    public void serverDownSaysItCannotAccess() throws Exception {
        // No startServer here, so the splash's request has no server to reach.
        SplashActivity splash = AppRun.launch(SplashActivity.class);
        assertEquals(splash.getString(R.string.message_dialog_cant_access), shownMessage());
    }

    private static String shownMessage() {
        // Waits until a dialog exists and is showing before reading its message text.
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
