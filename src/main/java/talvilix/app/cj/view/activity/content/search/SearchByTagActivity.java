/*
 * Lists articles that carry one tag, in a paged list whose header holds a search box and a bold
 * title. The tag comes from the launching intent. A search typed in the header replaces it,
 * empties the list and asks for the first page again. initAdapter builds the header and
 * onBindItemsStart fetches each page, while mItemList, mOffset and mLimit come from the base class
 * and hold the paging state between them. A filter menu item opens FilterActivity, and a confirmed
 * result empties the list.
 */
package talvilix.app.cj.view.activity.content.search;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashSet;

import talvilix.app.cj.R;
import talvilix.app.cj.controller.api.ArticleController;
import talvilix.app.cj.controller.api.GeneralController;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.models.response.article.ArticleList2ResponseModel;
import talvilix.app.cj.view.activity.base.BaseRecyclerActivity;
import talvilix.app.cj.view.adapter.base.BaseRecyclerAdapter;
import talvilix.app.cj.view.adapter.content.Article2RecyclerAdapter;

public class SearchByTagActivity extends BaseRecyclerActivity {

    /* --------------------------------------------------- */
    /* > Variables */
    /* --------------------------------------------------- */

    private static final int SET_FILTER_CATEGORY        = 1;

    /**
     * Intent extra key that holds the tag to search when the screen opens.
     */
    public static final String TAG_TAG                 = "tag";

    private String mTag;

    /**
     * Starts empty, so the first title call in initAdapter shows only "#" before the tag's title
     * replaces it.
     */
    private String mKeyword                             = "";

    /**
     * Lives inside the header view and is assigned in initAdapter, so setTitleHeader only works
     * after that.
     */
    private TextView mTextViewTitle;

    /* --------------------------------------------------- */
    /* > Constructors */
    /* --------------------------------------------------- */

    public SearchByTagActivity() {
        super();
        mHasSpace = false;
    }

    /* --------------------------------------------------- */
    /* > Initialization */
    /* --------------------------------------------------- */

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        // Stores an empty "categoryIds" set in the session each time the screen is created, so no
        // earlier category selection is carried into this search.
        PreferenceHelper.getInstance().saveSession("categoryIds", new HashSet<String>());

        // initAdapter and onBindItemsStart read mTag, so it is set before the base onCreate runs.
        mTag = getIntent().getStringExtra(TAG_TAG);

        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected BaseRecyclerAdapter initAdapter () {
        // Initialize adapter
        Article2RecyclerAdapter adapter = new Article2RecyclerAdapter(mItemList);

        // Create the custom rootView
        View view = getLayoutInflater().inflate(R.layout.view_search, null);

        // Get the widget reference from custom rootView
        final EditText editTextKeyword  = (EditText) view.findViewById(R.id.edit_text_keyword);
        mTextViewTitle                  = (TextView) view.findViewById(R.id.text_view_title);

        // Handle the Edittext search keyword listener
        editTextKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                // Only the keyboard's search action is handled; other actions return false and get
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editTextKeyword.getWindowToken(), 0);

                    // The typed text replaces both the keyword and the tag, so the next request
                    // searches the typed word as a tag.
                    mKeyword    = editTextKeyword.getText().toString();
                    mTag        = editTextKeyword.getText().toString();

                    // Paging starts over: the old items go, the offset returns to 0 and the first
                    // page is requested with the current limit.
                    mItemList.clear();
                    mOffset = 0;
                    onBindItemsStart(mLimit, mOffset);

                    setTitleHeader(mKeyword);

                    // The box is cleared after the search, while the title keeps showing the term.
                    editTextKeyword.getText().clear();
                    handled = true;
                }

                return handled;
            }

        });

        setTitleHeader(mKeyword);
        // This second call overwrites the title from the line above, so the header shows the tag
        // from the intent.
        setTitleHeader(mTag);
        adapter.setHeader(view);
        return adapter;
    }

    /**
     * Builds "Search results : #" plus the keyword and bolds the keyword at the end; for "food"
     * the prefix is 18 characters long, so the bold span runs from 18 to 22.
     */
    private void setTitleHeader (String keyword) {
        mTextViewTitle.setText("Search results : #" + keyword);

        String textTitle = mTextViewTitle.getText().toString();
        // Bold the keyword at the end of the title
        SpannableString spanText = new SpannableString(textTitle);
        spanText.setSpan(new StyleSpan(Typeface.BOLD), textTitle.lastIndexOf(keyword), textTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextViewTitle.setMovementMethod(LinkMovementMethod.getInstance());
        mTextViewTitle.setText(spanText);
    }

    @Override
    protected void onBindItemsStart (int limit, int offset) {
        // Requests one page of articles for mTag at the given limit and offset. The reply goes to
        // onBindItemsFinish with the article list, or with null when the call failed or the reply
        // held no articles.
        ArticleController.getListByTag(
                mTag,
                limit,
                offset,
                new GeneralController.ConsumeApiListener<ArticleList2ResponseModel>() {
                    @Override
                    public void onReceive (boolean status, String message, ArticleList2ResponseModel data) {
                        if (status && data.articles != null) {
                            onBindItemsFinish(status, message, data.articles);
                        } else {
                            onBindItemsFinish(status, message, null);
                        }
                    }
                }
        );
    }

    /* --------------------------------------------------- */
    /* > Menu */
    /* --------------------------------------------------- */

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        // Inflate the menu items for use in the action bar
        getMenuInflater().inflate(R.menu.action_menu_filter, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.action_menu_filter:
                // The request code lets onActivityResult tell the filter screen's reply apart.
                startActivityForResult(new Intent(this, FilterActivity.class), SET_FILTER_CATEGORY);
                break;

            default:
                // Any other item, such as the up arrow, goes to the base class.
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case SET_FILTER_CATEGORY:
                if (resultCode == RESULT_OK) {
                    // A confirmed filter empties the list and refreshes the adapter, and onResume
                    // loads the first page again; other result codes leave the list as it was.
                    mItemList.clear();
                    mOffset = 0;
                    notifyAdapter();
                }
                break;
        }
    }
}
