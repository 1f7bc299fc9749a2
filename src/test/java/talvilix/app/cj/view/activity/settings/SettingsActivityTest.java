/*
 * Walks the settings menu reached from the home drawer. It covers a notification switch stored on
 * the server, rows that start the edit, password and static-page screens, sign-out, and the
 * shorter signed-out menu with reload on a missing page. The static helpers are shared with other
 * tests: signIn seeds the session, find searches a view tree for exact text, tap presses the
 * matching view, and starts taps a row and checks which activity it started.
 */
package talvilix.app.cj.view.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

import talvilix.app.cj.AppRun;
import talvilix.app.cj.AppTest;
import talvilix.app.cj.R;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.view.activity.content.HomeActivity;

// A tall screen shows the whole menu without scrolling.
@Config(qualifiers = "w360dp-h1200dp")
public class SettingsActivityTest extends AppTest {

    @Test
    public void drawerSettingsLeadsToEveryPartAndSignsOut() throws Exception {
        startServer();
        signIn("1", "token-rina");
        View home = AppRun.launch(HomeActivity.class).getWindow().getDecorView();
        Activity settings = AppRun.launch(starts(home, "Settings", SettingsActivity.class));
        View root = settings.getWindow().getDecorView();

        // A switch shows the stored flag; a tap stores the other value.
        tap(root, "Someone likes my video: On");
        // Turning the switch from On stores "0" in user 1's setting_flags row.
        assertTrue(AppRun.waitFor(() -> "0".equals(server.store.first("setting_flags", "user_id", "1").get("notif_article_like"))));
        // A fresh settings screen reads the flag back from the server and must show Off.
        View again = AppRun.launch(SettingsActivity.class).getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> find(again, "Someone likes my video: Off") != null));

        // These two calls check only the started intent; those screens are not launched here.
        starts(root, "Edit profile", EditProfileActivity.class);
        starts(root, "Change password", ChangePasswordActivity.class);
        // A static page shows its content in the WebView, under its title.
        Activity page = AppRun.launch(starts(root, "Privacy policy", AboutActivity.class));
        assertEquals("Privacy policy", page.getTitle().toString());
        // The page's HTML reaches the WebView through loadDataWithBaseURL, which the shadow
        // records.
        assertTrue(AppRun.waitFor(() -> loaded(page) != null && loaded(page).data.contains("<h2>Privacy policy</h2>")));

        // Sign out logs code 4 for the user and leaves the session signed out.
        tap(root, "Sign out");
        // Checked with no wait, so the screen finishes during the tap.
        assertTrue(settings.isFinishing());
        assertFalse(PreferenceHelper.getInstance().isAuthenticated());
        assertTrue(AppRun.waitFor(() -> !server.store.find("logs", log -> "4".equals(log.get("activity")) && "1".equals(log.get("member_id"))).isEmpty()));
    }

    @Test
    public void signedOutMenuHasOnlyThePagesAndAMissingPageOffersReload() throws Exception {
        startServer();
        View signedOut = AppRun.launch(SettingsActivity.class).getWindow().getDecorView();
        // The first static page row is removed and kept; the steps below treat it as About us and
        // add it back later.
        Map<String, Object> about = server.store.table("static_pages").remove(0);
        Activity page = AppRun.launch(starts(signedOut, "About us", AboutActivity.class));
        assertNull(find(signedOut, "Edit profile"));
        assertNull(find(signedOut, "Sign out"));
        View reload = page.findViewById(R.id.view_reload);
        assertTrue(AppRun.waitFor(() -> reload.getVisibility() == View.VISIBLE));
        server.store.table("static_pages").add(about);
        // Once the row is back, a tap on the empty view asks again and the page must load.
        page.findViewById(R.id.view_empty).performClick();
        assertTrue(AppRun.waitFor(() -> loaded(page) != null));

    }

    private static ShadowWebView.LoadDataWithBaseURL loaded(Activity page) {
        // Null until the WebView has been given data.
        return shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL();
    }

    public static void signIn(String id, String token) {
        // Only the session's userId and token are written, with no request; screens started
        // afterwards act as that user.
        PreferenceHelper.getInstance().saveSession("userId", id);
        PreferenceHelper.getInstance().saveSession("token", token);
    }

    // The view showing exactly the text, or null.
    public static TextView find(View view, String text) {
        // Depth-first, a view before its children and children in index order, so the first match
        // in that order wins; text must equal the whole shown text.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // Taps the row that shows the text, once shown, as a finger would: the nearest view that takes taps.
    public static void tap(View root, String text) {
        // The wait's result is ignored; the assertNotNull below reports a missing text with its
        // message.
        AppRun.waitFor(() -> find(root, text) != null);
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        AppRun.tap(view);
    }

    public static Intent starts(View root, String row, Class<?> screen) {
        tap(root, row);
        Intent started = AppRun.nextStarted();
        // Started intents name their target through a ComponentName, so class names are compared.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }
}
