/*
 * Entry screen for search that offers three ways in: a keyword field, a nearby link and a row of
 * tags loaded from the server. Submitting the keyword with the keyboard's search action opens
 * SearchByKeywordActivity with the keyword as the TAG_KEYWORD extra. The nearby link opens
 * SearchByLocationActivity. Each tag opens SearchByTagActivity with its name under "tag". The tag
 * list is requested once in onCreate, and its views are added when the reply arrives.
 */
package talvilix.app.cj.view.activity.content.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import talvilix.app.cj.R;
import talvilix.app.cj.controller.api.GeneralController;
import talvilix.app.cj.controller.api.TagController;
import talvilix.app.cj.models.response.TagListModel;
import talvilix.app.cj.models.response.base.TagModel;
import talvilix.app.cj.view.activity.base.BaseActivity;

public class SearchActivity extends BaseActivity {
    private LinearLayout mListTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set content view
        setContentView(R.layout.activity_content_search);

        // set up toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The action bar set up below comes from this toolbar, so setSupportActionBar has to run
        // before getSupportActionBar is used.
        setSupportActionBar(toolbar);

        // set up action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // get list tag
        mListTag = (LinearLayout) findViewById(R.id.list_tag);

        // set listener
        final EditText editTextKeyword = (EditText) findViewById(R.id.edit_text_keyword);
        editTextKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean isReturn = false;

                // Only the search action is handled; other editor actions return false so the
                // field's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Hide soft keyboard
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editTextKeyword.getWindowToken(), 0);

                    // create intent for search by keyword
                    Intent intent;
                    intent = new Intent(SearchActivity.this, SearchByKeywordActivity.class);
                    intent.putExtra(SearchByKeywordActivity.TAG_KEYWORD, editTextKeyword.getText().toString());
                    startActivity(intent);
                    // The field is cleared only after the keyword string has been copied into the
                    // intent, so returning to this screen shows an empty box.
                    editTextKeyword.getText().clear();

                    isReturn = true;
                }

                return isReturn;
            }
        });

        TextView textViewSearchByNearby = (TextView) findViewById(R.id.text_view_search_by_nearby);
        textViewSearchByNearby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                intent = new Intent(SearchActivity.this, SearchByLocationActivity.class);
                startActivity(intent);
            }
        });

        // create API to get list tag
        TagController.getList(4, 60, new GeneralController.ConsumeApiListener<TagListModel>() {
            @Override
            public void onReceive(boolean status, String message, TagListModel data) {
                // On a failed call or a null list no tags are added and the row stays empty; on
                // success the tags are appended in the order the reply lists them, after anything
                // already in mListTag.
                if(status && data.item != null) {
                    // Each loop pass captures its own final tag, so every click listener opens the
                    // tag it was built for.
                    for(final TagModel tag : data.item) {
                        // add tag to view
                        final View view = LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_recycler_tag, null);
                        final TextView textViewTitle = (TextView) view.findViewById(R.id.text_view_title);

                        // set values / temp tag name ,'#' adalah default
                        textViewTitle.setText("#" + tag.name);

                        // set listener
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // create intent for SearchByTagActivity
                                Intent intent = new Intent(SearchActivity.this, SearchByTagActivity.class);
                                // The extra carries tag.name without the "#" prefix that the label
                                // shows.
                                intent.putExtra("tag", tag.name);
                                startActivity(intent);
                            }
                        });

                        mListTag.addView(view);
                    }
                }
            }
        });
    }
}
