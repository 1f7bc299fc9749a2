/*
 * Checks search by keyword and by tag, the filter, and paging of the keyword results, against
 * articles in the server store. results() builds SearchByKeywordActivity directly with a keyword
 * extra. rows() counts article rows without the header and footer. Searches are fired through
 * onEditorAction with IME_ACTION_SEARCH, the same path as the keyboard's search key. A filter is
 * applied by pausing the controller, delivering the FilterActivity result and resuming, after
 * which the list reloads.
 */
package talvilix.app.cj.view.activity.content.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talvilix.app.cj.AppRun.find;
import static talvilix.app.cj.AppRun.started;
import static talvilix.app.cj.AppRun.tap;
import static talvilix.app.cj.AppRun.texts;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import talvilix.app.cj.AppRun;
import talvilix.app.cj.AppTest;
import talvilix.app.cj.R;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.models.response.base.ArticleModel;
import talvilix.app.cj.view.activity.content.explore.ExploreActivity;

// A tall screen, so that every row of a list is laid out
@Config(qualifiers = "w360dp-h4000dp")
public class SearchActivityTest extends AppTest {

    @Test
    public void keywordFindsOnlyMatchingArticles() throws Exception {
        startServer();
        ExploreActivity explore = AppRun.launch(ExploreActivity.class);
        shadowOf(explore).clickMenuItem(R.id.action_menu_search);
        // The search menu on explore starts SearchActivity, and its intent is launched here.
        SearchActivity search = (SearchActivity) AppRun.launch(started(SearchActivity.class));

        EditText keyword = (EditText) search.findViewById(R.id.edit_text_keyword);
        keyword.setText("mangrove");
        // Sending the search action from the keyboard starts SearchByKeywordActivity.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchByKeywordActivity results = (SearchByKeywordActivity) AppRun.launch(started(SearchByKeywordActivity.class));

        // "mangrove" must match exactly three articles.
        assertTrue(AppRun.waitFor(() -> rows(results) == 3 && texts(results.getRecyclerView()).contains("Mangrove planting at Muara Angke")));
        List<String> shown = texts(results.getRecyclerView());
        assertTrue(shown.contains("Mangrove replanting starts on the north coast"));
        assertFalse(shown.contains("Flood waters recede in Kampung Melayu"));
    }

    @Test
    public void trendingTagsOfTheLastDaysOpenTheirArticles() throws Exception {
        startServer();
        SearchActivity search = AppRun.launch(SearchActivity.class);
        LinearLayout tags = (LinearLayout) search.findViewById(R.id.list_tag);
        // The tag list is ready once it holds four tag views.
        assertTrue(AppRun.waitFor(() -> tags.getChildCount() == 4));
        // "election" has most articles, but none in the last 60 days before the newest tagged one
        assertEquals("[#traffic, #culture, #flood, #streetfood]", texts(tags).toString());

        tap(find(tags, "#flood"));
        Intent intent = started(SearchByTagActivity.class);
        // The tag is passed without its leading "#".
        assertEquals("flood", intent.getStringExtra("tag"));
        SearchByTagActivity results = (SearchByTagActivity) AppRun.launch(intent);
        // Six articles are expected for "flood".
        assertTrue(AppRun.waitFor(() -> rows(results) == 6 && texts(results.getRecyclerView()).contains("Polling station under water in Kampung Pulo")));
        List<String> shown = texts(results.getRecyclerView());
        assertFalse(shown.contains("Morning jam on the Jakarta inner toll road"));
    }

    @Test
    public void noMatchSaysNoDataEmptyKeywordFindsAllAndFilterNarrows() throws Exception {
        startServer();
        ActivityController<SearchByKeywordActivity> controller = results("zebra crossing");
        SearchByKeywordActivity results = controller.get();
        String noData = results.getString(R.string.text_status_no_data);
        assertTrue(AppRun.waitFor(() -> texts(results.getRecyclerView()).contains(noData)));
        // No match leaves zero article rows, and only the status text is shown.
        assertEquals(0, rows(results));

        // the header field searches again, with the whole keyword
        EditText header = (EditText) results.getRecyclerView().findViewById(R.id.edit_text_keyword);
        header.setText("rice & satay");
        header.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The keyword "rice & satay" is searched as one whole phrase and matches exactly one
        // article.
        assertTrue(AppRun.waitFor(() -> rows(results) == 1 && texts(results.getRecyclerView()).contains("Rice & satay stalls at the Jalan Sabang night market")));
        header.setText("bandung");
        header.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppRun.waitFor(() -> rows(results) == 3));

        // only News: the filter is kept in the session and the list reloads on return
        shadowOf(results).clickMenuItem(R.id.action_menu_filter);
        Intent filterIntent = started(FilterActivity.class);
        FilterActivity filter = (FilterActivity) AppRun.launch(filterIntent);
        assertTrue(AppRun.waitFor(() -> find(filter.getRecyclerView(), "News") != null));
        tap(find(filter.getRecyclerView(), "News"));
        filter.findViewById(R.id.button_action).performClick();
        controller.pause();
        // The controller is paused before the result is delivered and resumed after it, in the
        // same order as a real return from the filter screen. The reload is expected on resume.
        shadowOf(results).receiveResult(filterIntent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        controller.resume();
        // With only News selected, "bandung" drops from three matches to one.
        assertTrue(AppRun.waitFor(() -> rows(results) == 1 && texts(results.getRecyclerView()).contains("First-time voters in Bandung")));

        // an empty keyword: the first page of all (News) articles
        header.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Ten rows, a full first page.
        assertTrue(AppRun.waitFor(() -> rows(results) == 10 && texts(results.getRecyclerView()).contains("Volunteers teach reading in Cibaduyut")));
        assertFalse(texts(results.getRecyclerView()).contains("Es cendol sellers in the heat"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void pagesComeOnceEachAfterAFailedPageAndAFilter() throws Exception {
        startServer();
        ActivityController<SearchByKeywordActivity> controller = results("");
        SearchByKeywordActivity results = controller.get();
        RecyclerView list = results.getRecyclerView();
        assertTrue(AppRun.waitFor(() -> rows(results) == 10));

        // the next page fails; scrolled to the end again, it waits for the footer's retry
        server.stop();
        // Scrolling to the end asks for page two while the server is down, so the footer shows its
        // reload view.
        list.scrollBy(0, 100000);
        assertTrue(AppRun.waitFor(() -> results.getViewFooter().findViewById(R.id.view_reload).isShown()));
        startServer();
        list.scrollBy(0, -100);
        // Scrolling back and then to the end again must not start another request. The footer tap
        // below is what retries.
        list.scrollBy(0, 100000);
        results.getViewFooter().performClick();
        assertTrue(AppRun.waitFor(() -> {
            // Each pass scrolls to the end again, pulling one more page until all 44 articles are
            // loaded.
            list.scrollBy(0, 100000);
            return rows(results) == 44;
        }));
        Set<String> ids = new HashSet<>();
        for (Object article : results.getItemList()) {
            ids.add(((ArticleModel) article).id);
        }
        // 44 distinct ids in 44 rows means no page was appended twice after the failure.
        assertEquals(44, ids.size());

        // a filter starts again from the first page
        shadowOf(results).clickMenuItem(R.id.action_menu_filter);
        Intent filter = started(FilterActivity.class);
        // The category filter is written to the session directly, and an OK result with no data is
        // delivered to the results screen.
        PreferenceHelper.getInstance().saveSession("categoryIds", Collections.singleton("62"));
        controller.pause();
        shadowOf(results).receiveResult(filter, Activity.RESULT_OK, null);
        controller.resume();
        // Back to ten rows: the filter restarts from the first page instead of appending.
        assertTrue(AppRun.waitFor(() -> rows(results) == 10));
    }

    // The results screen for the keyword, as the search screen opens it
    private static ActivityController<SearchByKeywordActivity> results(String keyword) {
        // Frame callbacks are paused before the activity is built and taken through setup.
        ShadowChoreographer.setPaused(true);
        return Robolectric.buildActivity(SearchByKeywordActivity.class, new Intent().putExtra(SearchByKeywordActivity.TAG_KEYWORD, keyword)).setup();
    }

    // The article rows the list holds (header and footer left out)
    static int rows(Activity list) {
        // The cast means this only works for BaseRecyclerActivity screens. An empty list gives 0.
        return ((talvilix.app.cj.view.activity.base.BaseRecyclerActivity<?>) list).getRecyclerAdapter().getItemCount() - 2;
    }
}
