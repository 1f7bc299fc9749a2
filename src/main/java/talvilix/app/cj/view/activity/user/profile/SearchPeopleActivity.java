/*
 * Searches people by keyword and shows them in the base recycler list. The keyword comes from the
 * TAG_FILTER intent extra, or from the saved state when the screen is recreated, and it is also
 * the screen title. onBindItemsStart requests one page of matches for a limit and an offset and
 * hands the items, or null, to onBindItemsFinish. Searches typed into the toolbar SearchView
 * arrive through onNewIntent, which replaces the keyword and reloads the list.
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

public class SearchPeopleActivity extends BaseRecyclerActivity {

    public static final String TAG_FILTER = "filter";

    /**
     * The current keyword; onNewIntent can change it, and it is what onSaveInstanceState stores.
     */
    private String mFilter;

    private MenuItem mMenuSearch;

    public SearchPeopleActivity() {
        mHasSpace = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Extract bundle's; a recreated screen keeps the keyword searched last
        mFilter = savedInstanceState == null ? getIntent().getStringExtra(TAG_FILTER) : savedInstanceState.getString(TAG_FILTER);

        // mFilter is assigned before super.onCreate, so it is already set if the base class starts
        // loading items there.
        super.onCreate(savedInstanceState);

        // Toolbar settings
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Set content title
        setTitle(mFilter);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current keyword, including one that onNewIntent set, so a recreated screen
        // searches the same term.
        outState.putString(TAG_FILTER, mFilter);
    }

    @Override
    protected BaseRecyclerAdapter initAdapter() {
        // The adapter is given the base class's mItemList, the list that the loaded pages fill.
        return new PeopleRecyclerAdapter(mItemList, this);
    }

    @Override
    protected void onBindItemsStart(int limit, int offset) {

        UserController.getListByKeyword(
                mFilter, limit, offset,
                new GeneralController.ConsumeApiListener<UserList1Model>() {
                    @Override
                    public void onReceive(boolean status, String message, UserList1Model data) {
                        // Continue process
                        if (status && data.item != null) {
                            // A successful reply with a null item list reaches the base class as
                            // null, just like a failure, but it keeps its true status.
                            onBindItemsFinish(status, message, data.item);
                        } else {
                            onBindItemsFinish(status, message, null);
                        }
                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only search intents replace the query. getIntent() is not updated, so mFilter alone
        // holds the current keyword, and onSaveInstanceState keeps it.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {

            // Collapse the view
            MenuItemCompat.collapseActionView(mMenuSearch);

            // Extract query from intent
            mFilter = intent.getStringExtra(SearchManager.QUERY);

            // Set title
            setTitle(mFilter);

            // Re-initialize
            onRefreshItems();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate menu
        getMenuInflater().inflate(R.menu.action_menu_search, menu);

        // Setup searchView
        mMenuSearch = menu.findItem(R.id.action_menu_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(mMenuSearch);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Links the SearchView to this activity's searchable configuration, so a submitted query
        // is sent as an ACTION_SEARCH intent with the text under SearchManager.QUERY.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;

        switch (item.getItemId()) {

            case R.id.action_menu_search:
                // The search item's click is handled here and goes no further to the base class.
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;

        }

        return result;
    }

}
