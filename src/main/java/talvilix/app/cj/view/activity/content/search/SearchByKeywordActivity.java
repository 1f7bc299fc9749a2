/*
 * Lists articles matching a keyword. A search box in the list header runs new searches in place,
 * and a filter menu opens FilterActivity. The keyword arrives as the TAG_KEYWORD extra;
 * initAdapter builds the header and shows the keyword in its title. onBindItemsStart asks
 * ArticleController for each page with the current mKeyword, limit and offset. A new search from
 * the header, or a RESULT_OK from the filter screen, empties mItemList and resets mOffset to 0 so
 * paging starts again from the first page.
 */
package talvilix.app.cj.view.activity.content.search;

import android.content.Context;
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
import talvilix.app.cj.models.response.article.ArticleList1ResponseModel;
import talvilix.app.cj.view.activity.base.BaseRecyclerActivity;
import talvilix.app.cj.view.adapter.base.BaseRecyclerAdapter;
import talvilix.app.cj.view.adapter.content.Article2RecyclerAdapter;

public class SearchByKeywordActivity extends BaseRecyclerActivity {
    // static variables
    private static final int SET_FILTER_CATEGORY = 1;
    /**
     * Extra key under which callers such as SearchActivity pass the keyword.
     */
    public static final String TAG_KEYWORD = "keyword";

    // variables
    private String mKeyword;

    // views
    private TextView mTextViewTitle;

    public SearchByKeywordActivity() {
        // set needed variable
        mHasSpace = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // clear filter category preference variable
        PreferenceHelper.getInstance().saveSession("categoryIds", new HashSet<String>());

        // The category selection was emptied just above, so ids saved earlier are gone when this
        // screen opens; mKeyword must be set before initAdapter runs, because initAdapter puts it
        // into the header title.
        mKeyword = getIntent().getStringExtra(TAG_KEYWORD);

        // super
        super.onCreate(savedInstanceState);

        // Set up action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected BaseRecyclerAdapter initAdapter() {
        Article2RecyclerAdapter adapter = new Article2RecyclerAdapter(mItemList);

        // set up header
        View view = getLayoutInflater().inflate(R.layout.view_search, null);

        // The search box and mTextViewTitle come from the adapter header, so they exist only after
        // initAdapter has run, and setTitleHeader depends on mTextViewTitle being assigned here.
        final EditText editTextKeyword = (EditText) view.findViewById(R.id.edit_text_keyword);
        mTextViewTitle = (TextView) view.findViewById(R.id.text_view_title);

        // set on editor action
        editTextKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean isReturn = false;

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Hide soft keyboard
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editTextKeyword.getWindowToken(), 0);

                    // Get new keyword value and clear old data and load new data
                    mKeyword = editTextKeyword.getText().toString();

                    // clear old data
                    mItemList.clear();
                    // Resetting the offset to 0 makes the call below fetch the first page for the
                    // new keyword instead of continuing from the old keyword's position.
                    mOffset = 0;

                    // load new data
                    onBindItemsStart(mLimit, mOffset);

                    // set new title
                    setTitleHeader(mKeyword);

                    // clear edit text
                    editTextKeyword.getText().clear();

                    isReturn = true;
                }

                return isReturn;
            }
        });

        setTitleHeader(mKeyword);

        // set header
        adapter.setHeader(view);

        return adapter;
    }

    /**
     * Builds "Search results : " plus the keyword and bolds the text from the first place the
     * keyword occurs to the end. For "cats" the text is 21 characters long, indexOf returns 17,
     * and characters 17 to 21 are bold. An empty keyword gives index 0 and bolds the whole line.
     */
    private void setTitleHeader(String keyword) {
        // Set title header
        mTextViewTitle.setText("Search results : " + keyword);

        String textTitle = mTextViewTitle.getText().toString();
        // make the keyword part of the title bold
        final SpannableString spanText = new SpannableString(textTitle);
        spanText.setSpan(new StyleSpan(Typeface.BOLD), textTitle.indexOf(keyword), textTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextViewTitle.setMovementMethod(LinkMovementMethod.getInstance());
        mTextViewTitle.setText(spanText);
    }

    @Override
    protected void onBindItemsStart(final int limit, final int offset) {
        // search Article by keyword
        ArticleController.getListByKeyword(mKeyword, limit, offset, new GeneralController.ConsumeApiListener<ArticleList1ResponseModel>() {
            @Override
            public void onReceive(boolean status, String message, ArticleList1ResponseModel data) {
                // As in the other lists, a failure or a null item list is passed on as null.
                if (status && data.item != null) {
                    onBindItemsFinish(status, message, data.item);
                } else {
                    onBindItemsFinish(status, message, null);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // create filter menu
        getMenuInflater().inflate(R.menu.action_menu_filter, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isReturn = true;

        switch (item.getItemId()) {
            case R.id.action_menu_filter:
                // The request code lets onActivityResult tell the filter's result apart from any
                // other.
                startActivityForResult(new Intent(this, FilterActivity.class), SET_FILTER_CATEGORY);
                break;
            default:
                isReturn = super.onOptionsItemSelected(item);
                break;
        }

        return isReturn;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // check if result from set filter
        if(resultCode == RESULT_OK && requestCode == SET_FILTER_CATEGORY) {
            // clear old items; onResume loads the first page again
            mItemList.clear();
            // Only Apply in FilterActivity returns RESULT_OK; leaving the filter any other way
            // keeps the current results and offset.
            mOffset = 0;

            // notify adapter
            notifyAdapter();
        }
    }
}
