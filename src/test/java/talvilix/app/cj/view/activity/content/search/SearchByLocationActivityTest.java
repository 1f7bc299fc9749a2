/*
 * Drives the nearby-search screen against the local portal server and checks both of its pager
 * tabs. Tab 0 holds a map whose markers carry a title and a distance snippet, and tab 1 holds a
 * recycler list of articles. Each test starts the server, opens the screen, then polls with
 * AppRun.waitFor until the asynchronous requests have filled markers or rows. The helpers map,
 * marker and at read the GoogleMap's markers by title or by exact position, and article builds a
 * published row placed due north of the default place. The tests also cover the category filter,
 * the user's own marker and a stopped server.
 */
package talvilix.app.cj.view.activity.content.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talvilix.app.cj.AppRun.find;
import static talvilix.app.cj.AppRun.started;
import static talvilix.app.cj.AppRun.tap;
import static talvilix.app.cj.AppRun.texts;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.PortalServer;
import talvilix.app.cj.AppRun;
import talvilix.app.cj.AppTest;
import talvilix.app.cj.R;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.view.activity.content.detail.DetailActivity;
import talvilix.app.cj.view.fragment.base.BaseRecyclerFragment;

// A tall screen, so that every row of a list is laid out. Without Google Play services here the
// screens search around their default place (-6.2286258, 106.8244371).
@Config(qualifiers = "w360dp-h4000dp")
public class SearchByLocationActivityTest extends AppTest {

    @Test
    public void nearbyMapAndListShowArticlesAroundThePlace() throws Exception {
        startServer();
        SearchActivity search = AppRun.launch(SearchActivity.class);
        search.findViewById(R.id.text_view_search_by_nearby).performClick();
        // Tapping the nearby entry must start SearchByLocationActivity; started() hands back that
        // intent, and launching it opens the screen the way the app asked for it.
        SearchByLocationActivity nearby = (SearchByLocationActivity) AppRun.launch(started(SearchByLocationActivity.class));

        // map: a marker opens its article, a cluster lists its articles
        GoogleMap map = map(nearby);
        // Markers appear only after the request has been answered, so the test waits for one title
        // before reading any marker.
        assertTrue(AppRun.waitFor(() -> marker(map, "Flood waters recede in Kampung Melayu") != null));
        Marker flood = marker(map, "Flood waters recede in Kampung Melayu");
        // The snippet is the distance in kilometres with two decimals, as the second test shows
        // with "9.50" for an article placed 9.5 km away.
        assertEquals("1.89", flood.getSnippet());
        // The cendol article must appear neither on the map nor, further down, in the list.
        assertNull(marker(map, "Es cendol sellers in the heat"));
        map.performMarkerClick(flood);
        // A single marker opens a dialog listing its article; tapping that title must start
        // DetailActivity with the content id as a string extra, "1" for the flood article.
        tap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Flood waters recede in Kampung Melayu"));
        assertEquals("1", started(DetailActivity.class).getStringExtra("contentid"));
        // A cluster marker is the one whose title is null; its dialog's first text is a heading
        // and the texts after it are its articles.
        Marker cluster = marker(map, null);
        map.performMarkerClick(cluster);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> texts(dialog).size() > 1));
        // The pattern accepts 2 to 9 or any number of two or more digits, so the cluster must hold
        // at least two articles; the message argument shows the real heading when it fails.
        assertTrue(texts(dialog).get(0), texts(dialog).get(0).matches("([2-9]|\\d\\d+) related videos"));

        // list: newest first, each article once
        nearby.getViewPager().setCurrentItem(1);
        BaseRecyclerFragment list = (BaseRecyclerFragment) nearby.getPagerAdapter().getItem(1);
        assertTrue(AppRun.waitFor(() -> texts(list.getView()).contains("Polling station under water in Kampung Pulo")));
        List<String> shown = texts(list.getView());
        // Collections.frequency counts the title across every text on the tab, so an article
        // listed twice fails here.
        assertEquals(1, Collections.frequency(shown, "Pencak silat tournament in Cimahi"));
        // The Cimahi article must sit above the Cibaduyut one, the order the comment above calls
        // newest first.
        assertTrue(shown.indexOf("Pencak silat tournament in Cimahi") < shown.indexOf("Volunteers teach reading in Cibaduyut"));
        assertFalse(shown.contains("Es cendol sellers in the heat"));
    }

    @Test
    public void onlyArticlesWithinTheDistanceAndTheFilterAreShown() throws Exception {
        startServer();
        // 9.5 and 10.5 km north of the place (one degree of latitude is about 111.19 km)
        server.store.table("articles").add(article("901", "Nine and a half km north", -6.2286258 + 9.5 / 111.195));
        server.store.table("articles").add(article("902", "Ten and a half km north", -6.2286258 + 10.5 / 111.195));
        ShadowChoreographer.setPaused(true);
        // A controller is kept, rather than AppRun.launch, so the screen can be paused and resumed
        // around the filter result.
        ActivityController<SearchByLocationActivity> controller = Robolectric.buildActivity(SearchByLocationActivity.class).setup();
        SearchByLocationActivity nearby = controller.get();
        GoogleMap map = map(nearby);
        assertTrue(AppRun.waitFor(() -> marker(map, "Nine and a half km north") != null));
        assertEquals("9.50", marker(map, "Nine and a half km north").getSnippet());
        // The row 10.5 km away must get no marker, and below, no list row either.
        assertNull(marker(map, "Ten and a half km north"));
        BaseRecyclerFragment list = (BaseRecyclerFragment) nearby.getPagerAdapter().getItem(1);
        assertTrue(AppRun.waitFor(() -> texts(list.getView()).contains("Nine and a half km north")));
        assertFalse(texts(list.getView()).contains("Ten and a half km north"));

        // only Culture: both tabs reload
        shadowOf(nearby).clickMenuItem(R.id.action_menu_filter);
        Intent filterIntent = started(FilterActivity.class);
        // The filter screen is launched from the very intent the menu item started, and that same
        // intent is handed back to receiveResult so the result matches its request.
        FilterActivity filter = (FilterActivity) AppRun.launch(filterIntent);
        assertTrue(AppRun.waitFor(() -> find(filter.getRecyclerView(), "Culture") != null));
        tap(find(filter.getRecyclerView(), "Culture"));
        filter.findViewById(R.id.button_action).performClick();
        controller.pause();
        // Pausing before the result and resuming after follows the platform order of
        // onActivityResult before onResume; the reload is expected once the screen has resumed.
        shadowOf(nearby).receiveResult(filterIntent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        controller.resume();
        // The wait needs the adapter count less two to come to three, with the Culture article
        // among the rows.
        assertTrue(AppRun.waitFor(() -> list.getRecyclerAdapter().getItemCount() - 2 == 3
                && texts(list.getView()).contains("Angklung class for children in Bandung")));
        assertFalse(texts(list.getView()).contains("Nine and a half km north"));
        // The map reloads too: the unfiltered article's marker leaves and a Culture article's
        // marker appears.
        assertTrue(AppRun.waitFor(() -> marker(map, "Nine and a half km north") == null && marker(map, "Pencak silat tournament in Cimahi") != null));
    }

    @Test
    public void ownMarkerOnlyWhenSignedInAndFailedRequestsLeaveEmptyScreens() throws Exception {
        startServer();
        SearchByLocationActivity signedOut = AppRun.launch(SearchByLocationActivity.class);
        GoogleMap signedOutMap = map(signedOut);
        assertTrue(AppRun.waitFor(() -> marker(signedOutMap, "Flood waters recede in Kampung Melayu") != null));
        // at compares doubles exactly, so only a marker placed at exactly the default place
        // counts; signed out there must be none.
        assertTrue(at(signedOutMap, -6.2286258, 106.8244371).isEmpty());

        // login stores a token and user id; the next screen opened must then put exactly one
        // marker on the default place.
        PreferenceHelper.getInstance().login("token-rina", 1, "rina@example.com");
        GoogleMap signedInMap = map(AppRun.launch(SearchByLocationActivity.class));
        assertTrue(AppRun.waitFor(() -> at(signedInMap, -6.2286258, 106.8244371).size() == 1));

        server.stop();
        server = null;
        // With the server stopped every request fails; the list tab must end on the no-data text
        // and the map with no markers at all.
        SearchByLocationActivity down = AppRun.launch(SearchByLocationActivity.class);
        BaseRecyclerFragment list = (BaseRecyclerFragment) down.getPagerAdapter().getItem(1);
        down.getViewPager().setCurrentItem(1);
        String noData = down.getString(R.string.text_status_no_data);
        // getView() stays null until the tab's fragment has built its view, hence the null check
        // inside the wait.
        assertTrue(AppRun.waitFor(() -> list.getView() != null && texts(list.getView()).contains(noData)));
        assertTrue(map(down).getMarkers().isEmpty());
    }

    private static GoogleMap map(SearchByLocationActivity nearby) {
        Fragment onMap = nearby.getPagerAdapter().getItem(0);
        // The child fragment manager only holds the map fragment once the tab's fragment has been
        // added, so the test waits for that first.
        assertTrue(AppRun.waitFor(onMap::isAdded));
        return ((SupportMapFragment) onMap.getChildFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    // The marker with the title (null: a cluster's), or null
    private static Marker marker(GoogleMap map, String title) {
        // Returns the first match in getMarkers order; with a null title the first marker that has
        // no title is taken.
        for (Marker marker : map.getMarkers()) {
            if (title == null ? marker.getTitle() == null : title.equals(marker.getTitle())) {
                return marker;
            }
        }
        return null;
    }

    private static List<Marker> at(GoogleMap map, double latitude, double longitude) {
        // Every marker at the position is collected rather than the first, so callers can count
        // markers that share a place.
        List<Marker> markers = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            if (marker.getPosition().latitude == latitude && marker.getPosition().longitude == longitude) {
                markers.add(marker);
            }
        }
        return markers;
    }

    private static Map<String, Object> article(String id, String title, double latitude) {
        // A published article by member 2 in category 62 with a fixed publish date; the longitude
        // is the default place's, so only the latitude sets its distance.
        return PortalServer.map("id", id, "member_id", "2", "category_id", "62", "title", title, "publish", "1",
                "publishdate", "2017-06-01 09:00:00", "latitude", String.valueOf(latitude), "longitude", "106.8244371");
    }
}
