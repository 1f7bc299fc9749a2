/*
 * Follows a first start through to a later one: the splash opens the walkthrough, whose pager
 * holds three pages; Get started leads to the landing, and Skip there starts Home and clears the
 * first-install flag. A second splash start then goes straight to Home.
 */
package talvilix.app.cj.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;

import talvilix.app.cj.AppRun;
import talvilix.app.cj.AppTest;
import talvilix.app.cj.R;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.view.activity.content.HomeActivity;
import talvilix.app.cj.view.activity.settings.SettingsActivityTest;

public class WalkthroughActivityTest extends AppTest {

    @Test
    public void firstStartShowsThePagesAndSkippingTheLandingMakesLaterStartsGoHome() throws Exception {
        startServer();
        AppRun.launch(SplashActivity.class);
        // The first start's splash asks for the walkthrough, launched here from that intent.
        Activity walkthrough = AppRun.launch(AppRun.nextStarted());
        assertEquals(WalkthroughActivity.class, walkthrough.getClass());

        ViewPager pager = walkthrough.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        View root = walkthrough.getWindow().getDecorView();
        // The first page's title shows once the pager has laid out its pages; find is the settings
        // test's helper.
        assertTrue(AppRun.waitFor(() -> SettingsActivityTest.find(root, walkthrough.getString(R.string.title_walkthrough_1)) != null));

        walkthrough.findViewById(R.id.button_get_started).performClick();
        // Get started also finishes the walkthrough.
        assertTrue(walkthrough.isFinishing());
        Intent landing = AppRun.nextStarted();
        assertEquals(AuthenticationActivity.class.getName(), landing.getComponent().getClassName());
        Activity authentication = AppRun.launch(landing);
        authentication.findViewById(R.id.text_view_skip).performClick();
        assertEquals(HomeActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        // With the flag cleared, the second splash start below goes to Home instead of the
        // walkthrough.
        assertFalse(PreferenceHelper.getInstance().isFirstInstalled());

        AppRun.launch(SplashActivity.class);
        assertEquals(HomeActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
    }
}
