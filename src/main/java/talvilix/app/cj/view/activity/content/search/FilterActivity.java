/*
 * Shows a selectable list of categories and stores the chosen ids for the search screens. The base
 * class loads the list through onBindItemsStart into a CategoryRecyclerAdapter. The clear menu
 * item empties the selection. The Apply button writes the adapter's ids to the "categoryIds"
 * session key, returns RESULT_OK and closes. SearchByKeywordActivity and SearchByLocationActivity
 * start this screen for a result and act only on that RESULT_OK.
 */
package talvilix.app.cj.view.activity.content.search;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;

import talvilix.app.cj.R;
import talvilix.app.cj.controller.api.CategoryController;
import talvilix.app.cj.controller.api.GeneralController;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.models.response.CategoryListModel;
import talvilix.app.cj.view.activity.base.BaseRecyclerActivity;
import talvilix.app.cj.view.adapter.base.BaseRecyclerAdapter;
import talvilix.app.cj.view.adapter.content.CategoryRecyclerAdapter;

public class FilterActivity extends BaseRecyclerActivity {
    private Button mButtonApply;

    public FilterActivity() {
        // set needed variable
        mSpanCount = 2;
        mHasSpace = false;
        // Load more is off because onBindItemsStart fetches the whole category list in one call
        // and never passes the limit or offset on.
        mHasLoadMore = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set up action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // set up footer
        ViewStub stubFooter = (ViewStub) findViewById(R.id.view_stub_footer);
        stubFooter.setLayoutResource(R.layout.view_fab);
        stubFooter.inflate();

        mButtonApply = (Button) findViewById(R.id.button_action);
        // The cast requires the button in view_fab to sit inside a LinearLayout; the params are
        // then stretched to full width with no margins so the button spans the footer.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mButtonApply.getLayoutParams();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.setMargins(0, 0, 0, 0);
        mButtonApply.setLayoutParams(params);

        mButtonApply.setText(R.string.text_button_apply_filter);
        mButtonApply.setBackgroundColor(Color.parseColor("#65d269"));
        mButtonApply.setTextColor(Color.parseColor("#FFFFFF"));

        // set listener
        mButtonApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // save selected category ids to session and send back onActivityResult
                PreferenceHelper.getInstance().saveSession("categoryIds", ((CategoryRecyclerAdapter) getRecyclerAdapter()).getCategoryIds());
                setResult(RESULT_OK);
                finish();
            }
        });
        mButtonApply.setVisibility(View.VISIBLE);
    }

    @Override
    protected BaseRecyclerAdapter initAdapter() {
        return new CategoryRecyclerAdapter(mItemList);
    }

    @Override
    protected void onBindItemsStart(final int limit, final int offset) {
        // get category list of type 61
        CategoryController.getList(61, new GeneralController.ConsumeApiListener<CategoryListModel>() {
            @Override
            public void onReceive(boolean status, String message, CategoryListModel data) {
                // A failed call or a null item list reaches onBindItemsFinish as null, leaving the
                // base class to handle the empty result.
                if(status && data.item != null) {
                    onBindItemsFinish(status, message, data.item);
                }
                else {
                    onBindItemsFinish(status, message, null);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // create clear menu
        getMenuInflater().inflate(R.menu.action_menu_clear, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isReturn = true;

        switch (item.getItemId()) {
            case R.id.action_menu_clear:
                ((CategoryRecyclerAdapter)getRecyclerAdapter()).clear();
                notifyAdapter();
                break;
            default:
                isReturn = super.onOptionsItemSelected(item);
                break;
        }

        return isReturn;
    }
}
