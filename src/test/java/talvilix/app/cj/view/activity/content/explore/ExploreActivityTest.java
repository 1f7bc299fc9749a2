/*
 * Checks the explore screen's three tabs and the pages they open: best videos, campaigns with
 * CampaignArticlesActivity, and public figures with PublicAffairArticlesActivity. Tab pages are
 * reached through the pager and found by their visible text with AppRun.find and texts. row()
 * climbs from a name to the row that holds its pager. Share, detail and sign-in actions are
 * checked by the intent each one starts, and shares also by "logs" rows in the server store.
 */
package talvilix.app.cj.view.activity.content.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talvilix.app.cj.AppRun.find;
import static talvilix.app.cj.AppRun.started;
import static talvilix.app.cj.AppRun.tap;
import static talvilix.app.cj.AppRun.texts;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import talvilix.app.cj.AppRun;
import talvilix.app.cj.AppTest;
import talvilix.app.cj.R;
import talvilix.app.cj.view.activity.AuthenticationActivity;
import talvilix.app.cj.view.activity.content.HomeActivity;
import talvilix.app.cj.view.activity.content.detail.DetailActivity;

// A tall screen, so that every row of a list is laid out
@Config(qualifiers = "w360dp-h4000dp")
public class ExploreActivityTest extends AppTest {

    @Test
    public void exploreShowsBestVideosAndCampaignsAndAsksSignedOutUploaderToSignIn() throws Exception {
        startServer();
        HomeActivity home = AppRun.launch(HomeActivity.class);
        shadowOf(home).clickMenuItem(R.id.action_menu_explore);
        // The intent the menu click started is launched to get the explore screen.
        ExploreActivity explore = (ExploreActivity) AppRun.launch(started(ExploreActivity.class));

        // best videos: the editors' picks, newest first
        assertTrue(AppRun.waitFor(() -> texts(explore.getPagerAdapter().getItem(0).getView()).contains("Rain causes landslide near Lembang")));
        List<String> best = texts(explore.getPagerAdapter().getItem(0).getView());
        // The smaller index means the newer pick is listed first.
        assertTrue(best.indexOf("Rain causes landslide near Lembang") < best.indexOf("Kali Sunter clean-up draws a crowd"));
        // This article is expected to stay off the best-videos tab.
        assertFalse(best.contains("Flood waters recede in Kampung Melayu"));

        // campaigns: each row pages through its newest articles; a tap opens the article
        explore.getViewPager().setCurrentItem(1);
        assertTrue(AppRun.waitFor(() -> find(explore.getWindow().getDecorView(), "Clean river week ends with a festival") != null));
        tap(find(explore.getWindow().getDecorView(), "Clean river week ends with a festival"));
        Intent detail = started(DetailActivity.class);
        // Tapping an article title inside a campaign row opens its detail with contentid "106".
        assertEquals("106", detail.getStringExtra("contentid"));

        explore.findViewById(R.id.button_action).performClick();
        // Tapping the action button while signed out must start sign-in.
        started(AuthenticationActivity.class);
    }

    @Test
    public void campaignPageShowsItsHeaderArticlesAndShares() throws Exception {
        startServer();
        ExploreActivity explore = AppRun.launch(ExploreActivity.class);
        explore.getViewPager().setCurrentItem(1);
        row(explore, "Clean River Week").findViewById(R.id.button_see_more).performClick();
        CampaignArticlesActivity campaign = (CampaignArticlesActivity) AppRun.launch(started(CampaignArticlesActivity.class));

        assertTrue(AppRun.waitFor(() -> texts(campaign.getRecyclerView()).contains("Volunteers pull plastic from the Ciliwung")));
        List<String> shown = texts(campaign.getWindow().getDecorView());
        assertTrue(shown.contains("Clean River Week"));
        assertTrue(shown.contains("Kali Sunter clean-up draws a crowd"));
        assertFalse(shown.contains("Helmet checks at the Pulo Gebang terminal"));
        // pulled to refresh: the rows keep one spacing
        campaign.onRefreshItems();
        assertTrue(AppRun.waitFor(() -> texts(campaign.getRecyclerView()).contains("Volunteers pull plastic from the Ciliwung")));
        assertEquals(1, campaign.getRecyclerView().getItemDecorationCount());

        // findViewById returns the first thumbnail, the one for article 106.
        campaign.findViewById(R.id.image_view_thumbnail).performClick();
        assertEquals("106", started(DetailActivity.class).getStringExtra("contentid"));

        shadowOf(campaign).clickMenuItem(R.id.action_menu_share);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent share = AppRun.nextStarted();
        // The data string is also passed as the assertion message, so a failure shows the whole
        // link.
        assertTrue(share.getDataString(), share.getDataString().contains(Uri.encode("http://portal.example/category/recent_update/66/Clean-River-Week")));
        // The share is logged with activity "7" against article 106.
        assertTrue(AppRun.waitFor(() -> !server.store.find("logs", l -> "7".equals(l.get("activity")) && "106".equals(l.get("item_id"))).isEmpty()));
    }

    @Test
    public void publicAffairsTabOpensTheFiguresRecentEvent() throws Exception {
        startServer();
        ExploreActivity explore = AppRun.launch(ExploreActivity.class);
        // Tab 2's label is checked before it is selected.
        assertEquals("Public Affair", explore.getTabLayout().getTabAt(2).getText().toString());
        explore.getViewPager().setCurrentItem(2);
        row(explore, "Hendra Wijaya").findViewById(R.id.button_see_more).performClick();
        Intent intent = started(PublicAffairArticlesActivity.class);
        assertEquals("1", intent.getStringExtra("id"));
        // The see-more button passes "1" both as the event id and as the figure id.
        assertEquals("1", intent.getStringExtra("figureId"));
        PublicAffairArticlesActivity figure = (PublicAffairArticlesActivity) AppRun.launch(intent);

        // the event's articles and the figure's header come in two answers, in either order
        assertTrue(AppRun.waitFor(() -> texts(figure.getRecyclerView()).contains("Officials walk the new bus lane")
                && texts(figure.getWindow().getDecorView()).contains("Deputy governor in charge of transport.")));
        List<String> shown = texts(figure.getWindow().getDecorView());
        assertFalse(shown.contains("Town hall hears flood victims"));
    }

    @Test
    public void rowsWithoutArticlesHideTheirPagerAndFailedListsSayNoData() throws Exception {
        startServer();
        ExploreActivity explore = AppRun.launch(ExploreActivity.class);
        assertTrue(AppRun.waitFor(() -> texts(explore.getPagerAdapter().getItem(0).getView()).contains("Street food tour of Braga")));
        explore.getViewPager().setCurrentItem(1);
        View row = row(explore, "Kampung Photo Walk");
        assertEquals(View.GONE, row.findViewById(R.id.view_pager).getVisibility());
        // A row without articles hides both its pager and its see-more button.
        assertEquals(View.GONE, row.findViewById(R.id.button_see_more).getVisibility());

        server.stop();
        // The server is stopped, so the pages opened next fail to load.
        server = null;
        Intent intent = new Intent(explore, CampaignArticlesActivity.class).putExtra("id", "1");
        Activity campaign = AppRun.launch(intent);
        String noData = campaign.getString(R.string.text_status_no_data);
        // The failed campaign list shows the no-data status text.
        assertTrue(AppRun.waitFor(() -> texts(campaign.getWindow().getDecorView()).contains(noData)));

        // with no detail loaded, a share target picked does nothing
        Activity figure = AppRun.launch(new Intent(explore, PublicAffairArticlesActivity.class).putExtra("id", "1").putExtra("figureId", "1"));
        for (Activity page : new Activity[]{campaign, figure}) {
            shadowOf(page).clickMenuItem(R.id.action_menu_share);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        }
        // Neither failed page started anything from its share dialog.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // The campaign or figure row with the name, once shown
    private static View row(Activity activity, String name) {
        assertTrue(AppRun.waitFor(() -> find(activity.getWindow().getDecorView(), name) != null));
        View view = find(activity.getWindow().getDecorView(), name);
        while (view.findViewById(R.id.view_pager) == null) {
            view = (View) view.getParent();
        }
        return view;
    }
}
