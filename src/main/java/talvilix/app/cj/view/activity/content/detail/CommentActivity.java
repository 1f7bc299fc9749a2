/*
 * Lists the comments on one item, whose id comes from the "id" extra, and lets the user add a new
 * one. The base recycler activity asks for pages through onBindItemsStart, and the result goes
 * back through onBindItemsFinish. A footer input is inflated into a stub, and the list's bottom
 * padding follows the input's height. Sending needs non-empty text and a logged-in user. After a
 * successful send the input is cleared and the list reloads. A SearchView in the menu hands
 * submitted queries to SearchByKeywordActivity through onNewIntent.
 */
package talvilix.app.cj.view.activity.content.detail;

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
import talvilix.app.cj.controller.api.CommentController;
import talvilix.app.cj.controller.api.GeneralController;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.models.response.comment.CommentListModel;
import talvilix.app.cj.models.response.comment.CommentSendModel;
import talvilix.app.cj.view.activity.AuthenticationActivity;
import talvilix.app.cj.view.activity.base.BaseRecyclerActivity;
import talvilix.app.cj.view.activity.content.search.SearchByKeywordActivity;
import talvilix.app.cj.view.adapter.base.BaseRecyclerAdapter;
import talvilix.app.cj.view.adapter.content.CommentRecyclerAdapter;
import talvilix.app.cj.view.dialog.LoaderDialog;

public class CommentActivity extends BaseRecyclerActivity {
    // const - tag
    public static final String TAG_ID="id";

    // var - controller
    private LoaderDialog mLoaderDialog;

    // var
    private int mId;
    private MenuItem mMenuSearch;
    private EditText mEditTextComment;

    public CommentActivity() {
        super();

        // The flags are set in the constructor so they already hold when the base onCreate runs.
        mIsReverse=true;
        mHasSpace=false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init - var
        mId=Integer.parseInt(getIntent().getExtras().getString(TAG_ID));

        super.onCreate(savedInstanceState);

        // init
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The stub is only found after super.onCreate has set the content view. Inflating it
        // replaces the stub, so this must run once.
        ViewStub stub=(ViewStub)findViewById(R.id.view_stub_footer);
        stub.setLayoutResource(R.layout.view_recycler_input);
        stub.inflate();

        mEditTextComment=(EditText)findViewById(R.id.edit_text_comment);
        ImageView buttonSend=(ImageView)findViewById(R.id.button_send);

        // implements
        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text is ignored. An unauthenticated user is sent to login, and the typed
                // text stays in the field.
                if (mEditTextComment.getText().toString().length()>0) {
                    if (PreferenceHelper.getInstance().isAuthenticated()) {
                        send(mEditTextComment.getText().toString());
                    } else {
                        startActivity(new Intent(CommentActivity.this, AuthenticationActivity.class));
                    }
                }
            }
        });
        // This runs on every layout pass, so the padding keeps up as the input grows or shrinks.
        // The last comments are not hidden under the input.
        mEditTextComment.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getRecyclerView().setPadding(0, 0, 0, mEditTextComment.getMeasuredHeight());
            }
        });
    }

    @Override
    protected BaseRecyclerAdapter initAdapter() {
        return new CommentRecyclerAdapter(mItemList);
    }

    @Override
    protected void onBindItemsStart(int limit, int offset) {
        CommentController.getList(mId, limit, offset, new GeneralController.ConsumeApiListener<CommentListModel>() {
            @Override
            public void onReceive(boolean status, String message, CommentListModel data) {
                // A null item list is passed on as null, so the base class treats it as an empty
                // or failed page.
                if (status&&data.item!=null) {
                    onBindItemsFinish(status, message, data.item);
                } else {
                    onBindItemsFinish(status, message, null);
                }
            }
        });
    }

    private void send(String comment) {
        // clear all focus
        mEditTextComment.clearFocus();
        getRecyclerView().clearFocus();

        // show
        mLoaderDialog=new LoaderDialog(CommentActivity.this);
        mLoaderDialog.show();

        // call api
        CommentController.send(comment, PreferenceHelper.getInstance().getSessionString("userId"), String.valueOf(mId), new GeneralController.ConsumeApiListener<CommentSendModel>() {
            @Override
            public void onReceive(boolean status, String message, CommentSendModel data) {
                // hide
                mLoaderDialog.dismiss();

                if (status) {
                    mEditTextComment.getText().clear();

                    // refresh all items
                    onRefreshItems();
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only ACTION_SEARCH intents are handled. The search view is collapsed and the query is
        // forwarded under "keyword".
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            MenuItemCompat.collapseActionView(mMenuSearch);

            Intent searchIntent=new Intent(this, SearchByKeywordActivity.class);
            searchIntent.putExtra("keyword", intent.getStringExtra(SearchManager.QUERY));
            startActivity(searchIntent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_menu_search, menu);
        // Kept so onNewIntent can collapse the search view after a query.
        mMenuSearch=menu.findItem(R.id.action_menu_search);

        SearchManager searchManager=(SearchManager)getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView=(SearchView)MenuItemCompat.getActionView(mMenuSearch);
        // Ties the SearchView to this activity's searchable configuration, so submitting produces
        // an ACTION_SEARCH intent.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            // Returning true without acting lets the action view expand on its own.
            case R.id.action_menu_search:
                result=true;

                break;

            default:
                result=super.onOptionsItemSelected(item);

                break;
        }

        return result;
    }
}
