/*
 * Base for tabbed screens. A subclass fills mPagerChilds in onBindPagerChilds, and onCreateView
 * builds a BasePagerAdapter over them and links the activity's tab layout to the pager. The
 * fragment listens to the app bar offset only while resumed, and its handler here does nothing.
 */
package talvilix.app.cj.view.fragment.base;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import talvilix.app.cj.R;
import talvilix.app.cj.models.PagerChildModel;
import talvilix.app.cj.view.adapter.base.BasePagerAdapter;

abstract public class BasePagerFragment extends BaseFragment
        implements AppBarLayout.OnOffsetChangedListener {

    protected ArrayList<PagerChildModel> mPagerChilds = new ArrayList<>();
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private AppBarLayout mAppBarLayout;

    public BasePagerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The app bar and tab layout come from the activity, not this fragment's layout, so the
        // host must contain these ids.
        mAppBarLayout = (AppBarLayout) getActivity().findViewById(R.id.app_bar_layout);

        View rootView = inflater.inflate(R.layout.fragment_base_pager, container, false);

        // Must run before the adapter is built, because the adapter is given the list when it is
        // constructed.
        onBindPagerChilds();

        // Configure Pager Adapter
        mViewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        // getChildFragmentManager nests the page fragments inside this fragment.
        BasePagerAdapter pagerAdapter = new BasePagerAdapter(getChildFragmentManager(), mPagerChilds);
        mViewPager.setAdapter(pagerAdapter);

        mTabLayout = (TabLayout) getActivity().findViewById(R.id.tab_layout);
        // The tab layout is made visible here.
        mTabLayout.setVisibility(View.VISIBLE);
        mTabLayout.setupWithViewPager(mViewPager);

        return rootView;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Added here and removed in onPause, so offset callbacks arrive only while the fragment is
        // resumed.
        mAppBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mAppBarLayout.removeOnOffsetChangedListener(this);
    }

    abstract protected void onBindPagerChilds();
}
