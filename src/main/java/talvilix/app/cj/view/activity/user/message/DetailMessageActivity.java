/*
 * Conversation screen with one friend, listing messages in a reversed recycler above an input
 * footer. The friend id comes from a string intent extra. BaseRecyclerActivity calls
 * onBindItemsStart to load a page, and paging follows mLastId, a cursor from the server, rather
 * than the offset. Sending posts the text through MessageController and then reloads from the
 * first page. The search menu routes submitted queries back to this activity, and onNewIntent
 * forwards them to SearchPeopleActivity.
 */
package talvilix.app.cj.view.activity.user.message;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;

import talvilix.app.cj.R;
import talvilix.app.cj.controller.api.GeneralController;
import talvilix.app.cj.controller.api.MessageController;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.models.response.message.MessageDetailModel;
import talvilix.app.cj.models.response.message.MessageSendModel;
import talvilix.app.cj.view.activity.AuthenticationActivity;
import talvilix.app.cj.view.activity.base.BaseRecyclerActivity;
import talvilix.app.cj.view.activity.user.profile.SearchPeopleActivity;
import talvilix.app.cj.view.adapter.base.BaseRecyclerAdapter;
import talvilix.app.cj.view.adapter.user.MessageDetailRecyclerAdapter;
import talvilix.app.cj.view.dialog.LoaderDialog;

public class DetailMessageActivity extends BaseRecyclerActivity {

    public static final String TAG_FRIEND_ID = "friend_id";

    /**
     * mLastId is the paging cursor; 0 asks for the first page and onRefreshItems resets it to 0.
     */
    private int mFriendId, mLastId = 0;

    private LoaderDialog mLoaderDialog;

    private EditText mEditTextMessage;

    private MenuItem mMenuSearch;

    /**
     * Set in the constructor so they hold before any lifecycle method runs: reversed order,
     * mHasSpace off, and pages of 100 messages.
     */
    public DetailMessageActivity() {
        mIsReverse = true;
        mHasSpace = false;
        mLimit = 100;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so mFriendId is set before base setup runs; the extra must be
        // a numeric string or parseInt throws.
        mFriendId = Integer.parseInt(getIntent().getExtras().getString(TAG_FRIEND_ID));

        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The footer layout is inflated into the stub at runtime and supplies edit_text_comment
        // and button_send, looked up below.
        ViewStub stub = (ViewStub) findViewById(R.id.view_stub_footer);
        stub.setLayoutResource(R.layout.view_recycler_input);
        stub.inflate();

        mEditTextMessage = (EditText) findViewById(R.id.edit_text_comment);

        ImageView buttonSend = (ImageView) findViewById(R.id.button_send);
        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text sends nothing; a signed-out user is sent to the authentication screen
                // instead.
                if(mEditTextMessage.getText().toString().length() > 0) {
                    if (PreferenceHelper.getInstance().isAuthenticated()) {
                        send(mEditTextMessage.getText().toString());
                    } else {
                        startActivity(new Intent(DetailMessageActivity.this, AuthenticationActivity.class));
                    }
                }
            }
        });

        // Keep the last messages visible above the input footer
        mEditTextMessage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every layout pass, so the bottom padding follows the input's height as
                // it grows or shrinks.
                getRecyclerView().setPadding(0, 0, 0, mEditTextMessage.getMeasuredHeight());
            }
        });
    }

    @Override
    public void onRefreshItems() {
        // Clearing the cursor first makes the refresh load from the first page again.
        mLastId = 0;

        super.onRefreshItems();
    }

    @Override
    protected BaseRecyclerAdapter initAdapter() {
        return new MessageDetailRecyclerAdapter(mItemList);
    }

    @Override
    protected void onBindItemsStart(int limit, int offset) {
        // The offset given by the base is not passed; mLastId goes in its place and messages are
        // asked for in "asc" order.
        MessageController.getDetail(mFriendId, limit, mLastId, "asc", new GeneralController.ConsumeApiListener<MessageDetailModel>() {
            @Override
            public void onReceive(boolean status, String message, MessageDetailModel data) {
                if (status && data.result != null && data.result.messages != null) {
                    // Only a full page moves the cursor: 100 messages set mLastId to last_id,
                    // while 37 leave it unchanged.
                    if (data.result.messages.size() == mLimit) {
                        mLastId = data.result.last_id;
                    }

                    onBindItemsFinish(status, message, data.result.messages);
                } else {
                    // A failed call or a missing result hands null to the base.
                    onBindItemsFinish(status, message, null);
                }
            }
        });
    }

    private void send(String message) {
        mEditTextMessage.clearFocus();
        getRecyclerView().clearFocus();

        mLoaderDialog = new LoaderDialog(this);
        mLoaderDialog.show();

        MessageController.send(mFriendId, message, new GeneralController.ConsumeApiListener<MessageSendModel>() {
            @Override
            public void onReceive(boolean status, String message, MessageSendModel data) {
                // Dismissed whatever the outcome; only success clears the input and reloads so the
                // sent message shows.
                mLoaderDialog.dismiss();

                if(status) {
                    mEditTextMessage.getText().clear();

                    onRefreshItems();
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Search submits arrive here because the searchable info points at this activity; the view
        // is collapsed and the query is passed on as "filter".
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            MenuItemCompat.collapseActionView(mMenuSearch);

            Intent searchIntent = new Intent(this, SearchPeopleActivity.class);
            searchIntent.putExtra("filter", intent.getStringExtra(SearchManager.QUERY));
            startActivity(searchIntent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_menu_search, menu);

        mMenuSearch = menu.findItem(R.id.action_menu_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(mMenuSearch);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Ties the search view to this activity's searchable configuration, so submitted queries
        // come back through onNewIntent.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_menu_search:
                // Consumed here so the base handler does not act on it.
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
