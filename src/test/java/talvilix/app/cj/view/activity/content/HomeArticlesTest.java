package talvilix.app.cj.view.activity.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.PortalServer;
import talvilix.app.cj.AppRun;
import talvilix.app.cj.AppTest;
import talvilix.app.cj.R;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.view.activity.content.detail.DetailActivity;
import talvilix.app.cj.view.fragment.base.BaseRecyclerFragment;
import talvilix.app.cj.view.holder.BaseItemHolder;

// Home: the three tabs from the server's articles, paging, the drawer's categories, empty and failed lists.
public class HomeArticlesTest extends AppTest {

    @Test
    public void recentListsNewestFirstAndOpensTheTappedArticle() throws Exception {
        startServer();
        HomeActivity home = AppRun.launch(HomeActivity.class);
        // Waiting also for a holder at position 1 makes sure the first article's row is laid out,
        // not just counted.
        assertTrue(AppRun.waitFor(() -> rows(list(home, 0)) == 10 && list(home, 0).findViewHolderForAdapterPosition(1) != null));
        RecyclerView recent = list(home, 0);
        // Position 1 holds the newest article.
        assertEquals("Es cendol sellers in the heat", title(recent, 1));

        recent.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = AppRun.nextStarted();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the tapped article's id as contentid.
        assertEquals("24", detail.getStringExtra("contentid"));
    }

    @Test
    public void pagingRefreshCategoryAndPopularComeFromTheServersState() throws Exception {
        startServer();
        // The saved session makes the drawer show the member's name.
        PreferenceHelper.getInstance().saveSession("userId", "2");
        PreferenceHelper.getInstance().saveSession("name", "Budi Santoso");
        HomeActivity home = AppRun.launch(HomeActivity.class);
        assertTrue(AppRun.waitFor(() -> home.findViewById(R.id.text_view_username) != null
                && "Budi Santoso".equals(((TextView) home.findViewById(R.id.text_view_username)).getText().toString())));
        // The first page shows ten rows.
        assertTrue(AppRun.waitFor(() -> rows(list(home, 0)) == 10 && list(home, 0).findViewHolderForAdapterPosition(1) != null));
        RecyclerView recent = list(home, 0);
        // scrolling to the end asks for the next pages, up to all published articles
        int published = server.store.find("articles", a -> "1".equals(a.get("publish"))).size();
        while (rows(recent) < published) {
            // Each page adds up to ten rows; with 23 published, for example, the loop waits for 20
            // and then 23.
            int rows = Math.min(published, rows(recent) + 10);
            // Scrolling to the last adapter item, the footer, asks for the next page.
            recent.scrollToPosition(recent.getAdapter().getItemCount() - 1);
            assertTrue(AppRun.waitFor(() -> rows(recent) == rows));
        }
        // pull-to-refresh starts again from the server's newest
        Map<String, Object> newest = new java.util.HashMap<>(server.store.first("articles", "id", "3"));
        // A copy of article 3 with a new title and publish date, which the test expects to come
        // first after the refresh.
        newest.put("title", "Fresh report from Bogor");
        newest.put("publishdate", "2018-01-01 08:00:00");
        server.store.insert("articles", newest);
        ((SwipeRefreshLayout) ((View) recent.getParent()).findViewById(R.id.refresh_layout)).setRefreshing(true);
        // Shows the spinner and calls the tab's refresh directly, as a pull would; the list must
        // drop back to ten rows with the new article on top.
        fragment(home, 0).onRefreshItems();
        assertTrue(AppRun.waitFor(() -> rows(recent) == 10 && "Fresh report from Bogor".equals(title(list(home, 0), 1))));

        // a category of the drawer scopes all three tabs
        RecyclerView drawer = home.findViewById(R.id.recycler_view);
        // The drawer's category rows fill in after Home opens, so wait for the Traffic row.
        assertTrue(AppRun.waitFor(() -> row(drawer, "Traffic") != null));
        row(drawer, "Traffic").performClick();
        // Tabs 0 and 2 are checked after the tap; their first row's category label must read "
        // Traffic", with its leading space.
        for (int tab : new int[] {0, 2}) {
            ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(tab);
            assertTrue(AppRun.waitFor(() -> rows(list(home, tab)) == 10 && list(home, tab).findViewHolderForAdapterPosition(1) != null));
            assertEquals(" Traffic", ((TextView) list(home, tab).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.text_view_category)).getText().toString());
        }
        // popular: most viewed first (the seed's views of the Traffic articles)
        assertEquals("Commuter line delays at Manggarai", title(list(home, 2), 1));
    }

    @Test
    public void aRowBoundAgainShowsOnlyItsNewArticlesMembers() throws Exception {
        // Adds member 3's like to article 23 in the server's likes table before Home loads.
        startServer().store.insert("likes", PortalServer.map("article_id", "23", "member_id", "3"));
        HomeActivity home = AppRun.launch(HomeActivity.class);
        assertTrue(AppRun.waitFor(() -> rows(list(home, 0)) == 10 && list(home, 0).findViewHolderForAdapterPosition(1) != null));
        // the newest article's row shows its two members; as the list recycles it, it takes the next article, with one
        RecyclerView.ViewHolder row = list(home, 0).findViewHolderForAdapterPosition(1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.image_view_avatar_member2).getVisibility());
        // Rebinding the same holder to position 2 acts as recycling: the second avatar must be
        // hidden again, not left over from the earlier article.
        fragment(home, 0).getRecyclerAdapter().onBindViewHolder((BaseItemHolder) row, 2);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.image_view_avatar_member1).getVisibility());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.image_view_avatar_member2).getVisibility());
    }

    @Test
    public void aListShownAgainAfterItsEndPagesOnAfterARefresh() throws Exception {
        // A copy of the seeded articles, put back below.
        List<Map<String, Object>> articles = new ArrayList<>(startServer().store.table("articles"));
        // Keeps only article 24, so the first load gives a single row and the list reaches its
        // end.
        server.store.table("articles").removeIf(a -> !"24".equals(a.get("id")));
        HomeActivity home = AppRun.launch(HomeActivity.class);
        assertTrue(AppRun.waitFor(() -> rows(list(home, 0)) == 1));
        // the last tab drops the first one's view, which is made again on the way back
        ViewPager pager = home.findViewById(R.id.view_pager);
        // Jumping to the last tab without animation lets the pager drop tab 0's view, so list()
        // returns null.
        pager.setCurrentItem(2, false);
        assertTrue(AppRun.waitFor(() -> list(home, 0) == null));
        pager.setCurrentItem(0, false);
        assertTrue(AppRun.waitFor(() -> rows(list(home, 0)) == 1));
        server.store.table("articles").clear();
        // Restores the full table in place, so the server's next answer has more pages.
        server.store.table("articles").addAll(articles);
        RecyclerView recent = list(home, 0);
        ((SwipeRefreshLayout) ((View) recent.getParent()).findViewById(R.id.refresh_layout)).setRefreshing(true);
        fragment(home, 0).onRefreshItems();
        // After the refresh there are ten rows; scrolling to the end must fetch more even though
        // this list reached its end before.
        assertTrue(AppRun.waitFor(() -> rows(recent) == 10));
        recent.scrollToPosition(recent.getAdapter().getItemCount() - 1);
        assertTrue(AppRun.waitFor(() -> rows(recent) > 10));
    }

    @Test
    public void failedAndEmptyListsOfferTapToRetry() throws Exception {
        // No server is started yet, so the first load fails and the footer offers reload.
        HomeActivity home = AppRun.launch(HomeActivity.class);
        assertTrue(AppRun.waitFor(() -> list(home, 0) != null && footer(list(home, 0)).findViewById(R.id.view_reload).isShown()));
        RecyclerView recent = list(home, 0);
        // The failed load shows the no-data status text in the footer.
        assertEquals(home.getString(R.string.text_status_no_data), ((TextView) footer(recent).findViewById(R.id.text_view_status)).getText().toString());

        // The server starts only now; its articles are saved and then cleared, so the retry gets
        // an answer with no rows.
        List<Map<String, Object>> articles = new ArrayList<>(startServer().store.table("articles"));
        server.store.table("articles").clear();
        // Tapping the footer retries the load.
        footer(recent).performClick();
        assertTrue(AppRun.waitFor(() -> footer(recent).findViewById(R.id.view_reload).isShown()));
        assertEquals(0, rows(recent));

        server.store.table("articles").addAll(articles);
        // With the articles back, a footer tap fills the list with the first page.
        footer(recent).performClick();
        assertTrue(AppRun.waitFor(() -> rows(recent) == 10));
    }

    @Test
    public void bannerShowsAZoneCampaignAndATapOpensItsPage() throws Exception {
        startServer();
        HomeActivity home = AppRun.launch(HomeActivity.class);
        // The banner's image arrives later, so wait for a shown banner with a drawable.
        assertTrue(AppRun.waitFor(() -> banner(home.getWindow().getDecorView()) != null));
        banner(home.getWindow().getDecorView()).performClick();
        Intent page = AppRun.nextStarted();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The tap is recorded in banner_clicks, and the opened page must be that banner's target.
        Map<String, Object> click = server.store.table("banner_clicks").get(0);
        assertEquals(server.store.first("banners", "id", click.get("banner_id")).get("target"), page.getDataString());
    }

    // A banner shown with its image, in whichever tab's list header it is.
    static ImageView banner(View root) {
        // Matches the banner only when it is shown and holds an image, so a hidden or empty banner
        // in another tab's header is passed over.
        if (root.getId() == R.id.banner && root.isShown() && ((ImageView) root).getDrawable() != null) {
            return (ImageView) root;
        }
        // Depth-first search; the loop condition also ends it at views that are not groups.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            ImageView found = banner(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static BaseRecyclerFragment fragment(HomeActivity home, int tab) {
        // The tab's fragment comes from the pager adapter's getItem for that position.
        return (BaseRecyclerFragment) ((FragmentPagerAdapter) ((ViewPager) home.findViewById(R.id.view_pager)).getAdapter()).getItem(tab);
    }

    static RecyclerView list(HomeActivity home, int tab) {
        View view = fragment(home, tab).getView();
        // Null while the tab has no view, as after the pager drops it.
        return view == null ? null : (RecyclerView) view.findViewById(R.id.scroll);
    }

    static int rows(RecyclerView list) {
        // Minus the header and footer; -1 for a missing list, so waits on a row count keep failing
        // until the view is back.
        return list == null ? -1 : list.getAdapter().getItemCount() - 2;
    }

    static View footer(RecyclerView list) {
        // The last adapter position holds the footer; its first child is the view that holds the
        // status and reload and takes the taps.
        return ((android.view.ViewGroup) list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView).getChildAt(0);
    }

    static String title(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Null when no holder is laid out at that position.
        return holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.text_view_title)).getText().toString();
    }

    static View row(RecyclerView list, String title) {
        // Looks only at the rows currently attached as children, so a category scrolled out of
        // view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.text_view_title);
            if (text != null && title.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
