/*
 * Shows nearby results in two tabs, a map and a list, each hosted as a pager child. onCreate
 * empties the saved "categoryIds", and the filter menu opens FilterActivity. A RESULT_OK from the
 * filter makes both child fragments reload. The tab icons and the casts in onActivityResult depend
 * on the order set in onBindPagerChilds.
 */
package talvilix.app.cj.view.activity.content.search;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import java.util.HashSet;

import talvilix.app.cj.ApplicationMain;
import talvilix.app.cj.R;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.models.PagerChildModel;
import talvilix.app.cj.view.activity.base.BasePagerActivity;
import talvilix.app.cj.view.fragment.content.search.OnListFragment;
import talvilix.app.cj.view.fragment.content.search.OnMapFragment;

public class SearchByLocationActivity extends BasePagerActivity {
    public static final int SET_FILTER_CATEGORY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // clear filter category preference variable
        PreferenceHelper.getInstance().saveSession("categoryIds", new HashSet<String>());

        super.onCreate(savedInstanceState);

        // set toolbar up
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // set tablayout
        getTabLayout().setBackgroundColor(Color.WHITE);
        getTabLayout().setTabTextColors(getResources().getColor(R.color.secondary_text_color), Color.BLACK);
        // Index 0 must be the map tab and index 1 the list tab, matching the order in which
        // onBindPagerChilds adds them.
        getTabLayout().getTabAt(0).setIcon(R.drawable.selector_map);
        getTabLayout().getTabAt(1).setIcon(R.drawable.selector_list);
    }

    @Override
    protected void onBindPagerChilds() {
        String[] titles;
        // The titles array needs at least two entries; the first labels the map tab and the second
        // the list tab.
        titles = ApplicationMain.getInstance().getResources().getStringArray(R.array.titles_tab_search_by_location);
        mPagerChilds.add(new PagerChildModel(titles[0], OnMapFragment.newInstance()));
        mPagerChilds.add(new PagerChildModel(titles[1], OnListFragment.newInstance()));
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

        // Both children are reloaded so each tab is refreshed after a filter is applied; the casts
        // fail if the order in onBindPagerChilds changes.
        if(resultCode == RESULT_OK && requestCode == SET_FILTER_CATEGORY) {
            ((OnMapFragment)(mPagerChilds.get(0).getFragment())).reload();
            ((OnListFragment)(mPagerChilds.get(1).getFragment())).reload();
        }
    }
}
