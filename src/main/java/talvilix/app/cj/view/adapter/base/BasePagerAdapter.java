package talvilix.app.cj.view.adapter.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

import talvilix.app.cj.models.PagerChildModel;

/**
 * Pager over the given children: each page is the child's own fragment and its tab title is the
 * child's title.
 */
public class BasePagerAdapter extends FragmentPagerAdapter {

    private ArrayList<PagerChildModel> mChilds;

    public BasePagerAdapter(FragmentManager fm, ArrayList<PagerChildModel> childs) {
        super(fm);
        mChilds = childs;
    }

    /**
     * Returns the stored fragment instance, so callers reach the page that is shown.
     */
    @Override
    public Fragment getItem(int position) {
        return mChilds.get(position).getFragment();
    }

    /**
     * Each fragment is its own page, so a new adapter with new fragments (Home's category) shows
     * them instead of the old ones kept under the same position.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(getItem(position));
    }

    @Override
    public int getCount() {
        return mChilds.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mChilds.get(position).getTitle();
    }
}
