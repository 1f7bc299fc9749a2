/*
 * Lists users through a keyword query with an empty keyword, paged by the base class's limit and
 * offset, with a search box that opens SearchPeopleActivity for a typed query. Unlike the follower
 * screens, it tracks no user id, so the adapter and the requests are the same for every caller.
 * Results, or null on failure, are returned through onBindItemsFinish. onNewIntent collapses the
 * search item that onCreateOptionsMenu stored before starting the search screen.
 */
package talvilix.app.cj.view.activity.user.profile;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import talvilix.app.cj.R;
import talvilix.app.cj.controller.api.GeneralController;
import talvilix.app.cj.controller.api.UserController;
import talvilix.app.cj.models.response.user.UserList1Model;
import talvilix.app.cj.view.activity.base.BaseRecyclerActivity;
import talvilix.app.cj.view.adapter.base.BaseRecyclerAdapter;
import talvilix.app.cj.view.adapter.user.PeopleRecyclerAdapter;

public class PeopleActivity extends BaseRecyclerActivity {

    /**
     * Stored when the menu is built. It is null if a search intent arrives before that.
     */
    private MenuItem mMenuSearch;

    public PeopleActivity() {
        super();

        // Init
        mHasSpace = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Init
        super.onCreate(savedInstanceState);

        // Back navigation
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected BaseRecyclerAdapter initAdapter() {
        // This adapter takes only the shared item list and a context, with no owner id.
        return new PeopleRecyclerAdapter(mItemList, this);
    }

    @Override
    protected void onBindItemsStart(int limit, int offset) {
        // The keyword is always empty here. Typed searches are sent to SearchPeopleActivity
        // instead of filtering this list.
        UserController.getListByKeyword("", limit, offset, new GeneralController.ConsumeApiListener<UserList1Model>() {
            @Override
            public void onReceive(boolean status, String message, UserList1Model data) {
                // A response without an item list is treated like a failed call.
                if (status && data.item != null) {
                    // Set data
                    onBindItemsFinish(status, message, data.item);
                } else {
                    // Set null data
                    onBindItemsFinish(status, message, null);
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Search
        if (intent.ACTION_SEARCH.equals(intent.getAction())) {
            // Collapse current search item
            MenuItemCompat.collapseActionView(mMenuSearch);

            // Set intent
            Intent intentSearch = new Intent(this, SearchPeopleActivity.class);
            // The query text is forwarded under the "filter" extra.
            intentSearch.putExtra("filter", intent.getStringExtra(SearchManager.QUERY));

            // Go to activity
            startActivity(intentSearch);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Search
        getMenuInflater().inflate(R.menu.action_menu_search, menu);
        mMenuSearch = menu.findItem(R.id.action_menu_search);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(mMenuSearch);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Ties the search view to this activity's searchable info, so a submitted query comes back
        // as an ACTION_SEARCH intent.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            // The search item expands on its own, so nothing more is done. Any other item goes to
            // the superclass.
            case R.id.action_menu_search:
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }
}
