/*
 * Base for article lists. It builds an Article1RecyclerAdapter over the shared mItemList and,
 * while mIsBannerShow is true, adds a banner header that an ImageBannerTask fills. Loading is
 * still left to subclasses through onBindItemsStart.
 */
package talvilix.app.cj.view.fragment.base;

import android.view.LayoutInflater;
import android.view.View;

import talvilix.app.cj.R;
import talvilix.app.cj.view.adapter.base.BaseRecyclerAdapter;
import talvilix.app.cj.view.adapter.content.Article1RecyclerAdapter;
import talvilix.app.cj.view.utils.banner.ImageBannerTask;

abstract public class BaseArticlesFragment extends BaseRecyclerFragment {

    /**
     * Read only in initAdapter, so a subclass must change it before the view is created or the
     * list refreshed.
     */
    protected boolean mIsBannerShow = true;

    public BaseArticlesFragment() {
    }

    @Override
    protected BaseRecyclerAdapter initAdapter() {
        // The adapter is built over mItemList, the list the base class appends to, so new pages
        // show after notifyAdapter.
        Article1RecyclerAdapter recyclerAdapter = new Article1RecyclerAdapter(mItemList);
        if (mIsBannerShow) {
            View header = LayoutInflater.from(getActivity())
                    .inflate(R.layout.view_banner, null);
            new ImageBannerTask(getActivity(), header, "28")
                    .execute();
            recyclerAdapter.setHeader(header);
        }
        return recyclerAdapter;
    }

    @Override
    abstract protected void onBindItemsStart(int limit, int offset);

}
