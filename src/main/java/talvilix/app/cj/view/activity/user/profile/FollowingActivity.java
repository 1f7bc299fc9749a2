/*
 * Shows a paged list of the users a given user follows, with the same search hand-off to
 * SearchPeopleActivity as the follower list. Unlike the follower list, the owner id is parsed in
 * onCreate before the base class is created, and initAdapter only reads it. When the signed-in
 * user views their own list, the results are changed before display. Each page is requested with
 * the base class's limit and offset and returned through onBindItemsFinish, with null standing for
 * a failed call.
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
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.models.response.user.UserList1Model;
import talvilix.app.cj.view.activity.base.BaseRecyclerActivity;
import talvilix.app.cj.view.adapter.base.BaseRecyclerAdapter;
import talvilix.app.cj.view.adapter.user.FollowRecyclerAdapter;

public class FollowingActivity extends BaseRecyclerActivity {
    /**
     * Extras key for the list owner's id, expected as a decimal string.
     */
    public static final String TAG_USER_ID = "userId";

    private MenuItem mMenuSearch;

    /**
     * Owner of the list. It is set in onCreate before super.onCreate and is then read by
     * initAdapter and every page request.
     */
    private int mUserId;

    public FollowingActivity() {
        super();

        // Init
        mHasSpace = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Init

        Bundle bundle = getIntent().getExtras();
        // initAdapter does not set the id itself, so it is parsed ahead of super.onCreate to be
        // ready for anything the base class starts during creation. Any extras bundle must carry
        // TAG_USER_ID, or parseInt throws.
        if (bundle != null) {
            mUserId = Integer.parseInt(getIntent().getExtras().getString(TAG_USER_ID));
        } else {
            // With no extras the list belongs to the signed-in user.
            mUserId = Integer.parseInt(PreferenceHelper.getInstance().getSessionString("userId"));
        }

        super.onCreate(savedInstanceState);

        // Back navigation
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected BaseRecyclerAdapter initAdapter() {

        // Relies on mUserId already being set in onCreate.
        return new FollowRecyclerAdapter(mItemList, this, mUserId);
    }

    @Override
    protected void onBindItemsStart(int limit, int offset) {
        UserController.getListByFollowing(mUserId, "", limit, offset, new GeneralController.ConsumeApiListener<UserList1Model>() {
            @Override
            public void onReceive(boolean status, String message, UserList1Model data) {
                // A failed call or a missing item list both hand null to onBindItemsFinish.
                if (status && data.item != null) {
                    // Jika profile sendiri tampilkan semua list tida usah cek folow atau tdk lagi
                    if (mUserId == Integer.parseInt(PreferenceHelper.getInstance().getSessionString("userId"))) {
                        // Example: with a session id of "42" and mUserId 42, every row's status is
                        // set to "1". Viewing user 7's list keeps the status values the server
                        // sent.
                        for (UserList1Model.ItemModel model : data.item) {
                            model.status = "1";
                        }
                    }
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
            // The query is passed on under the "filter" extra.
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
        // Points the search view at this activity's searchable info, so a submitted query is
        // delivered back as an ACTION_SEARCH intent.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            // The search item handles itself and is simply consumed. Other items go to the
            // superclass.
            case R.id.action_menu_search:
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }
}
