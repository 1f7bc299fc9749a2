/*
 * Base for article list screens. It supplies an Article1RecyclerAdapter over mItemList, optionally
 * topped by a banner header, and leaves loading the items to subclasses.
 */
package talvilix.app.cj.view.activity.base;

import android.view.LayoutInflater;
import android.view.View;

import talvilix.app.cj.R;
import talvilix.app.cj.view.adapter.base.BaseRecyclerAdapter;
import talvilix.app.cj.view.adapter.content.Article1RecyclerAdapter;
import talvilix.app.cj.view.utils.banner.ImageBannerTask;

public abstract class BaseArticlesActivity extends BaseRecyclerActivity {

    /**
     * Subclasses set this to false to drop the banner; it is read only when initAdapter runs.
     */
    protected boolean mIsBannerShow = true;

    @Override
    protected BaseRecyclerAdapter initAdapter() {

        // Initialize adapter
        Article1RecyclerAdapter adapter = new Article1RecyclerAdapter(mItemList);

        // Set view banner for header
        if (mIsBannerShow) {

            // Inflated with no parent because the adapter attaches it as its header.
            View view = LayoutInflater.from(this).inflate(R.layout.view_banner, null);

            // Load banner
            new ImageBannerTask(this, view, "28").execute();

            adapter.setHeader(view);

        }

        // Define the function return adapter
        return adapter;

    }

    /**
     * Redeclared abstract so each concrete screen must supply its own paged loading.
     */
    @Override
    protected abstract void onBindItemsStart(int limit, int offset);

}
