package talvilix.app.cj.view.activity.base;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import java.util.ArrayList;

import talvilix.app.cj.R;
import talvilix.app.cj.helper.network.RequestImageHelper;
import talvilix.app.cj.models.PagerChildModel;
import talvilix.app.cj.view.adapter.base.BasePagerAdapter;

public abstract class BasePagerActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener {

    private AppBarLayout mAppBarLayout;
    private TabLayout mTabLayout;

    private Toolbar mToolbar;
    private ImageView mImageViewToolbarLogo;

    private ViewPager mViewPager;
    private BasePagerAdapter mPagerAdapter;


    /**
     * Read in onCreate to pick the stub layout, so a subclass must set it before calling
     * super.onCreate.
     */
    protected boolean mHasHeader = false;

    protected ArrayList<PagerChildModel> mPagerChilds = new ArrayList<>();

    public TabLayout getTabLayout() {
        return mTabLayout;
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public BasePagerAdapter getPagerAdapter() {
        return mPagerAdapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Set content view
        setContentView(R.layout.activity_base_pager);

        // Get view stub
        ViewStub stub = (ViewStub) findViewById(R.id.view_stub);

        // Set layout to view stub
        if (mHasHeader) {
            // Ids looked up after inflation must exist in the chosen layout or in
            // activity_base_pager. collapsing_toolbar is only used when mHasHeader is true.
            stub.setLayoutResource(R.layout.view_app_bar_with_header);
        } else {
            stub.setLayoutResource(R.layout.view_app_bar);
        }

        // Replace view stub
        stub.inflate();

        // Get and set app bar layout
        mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);

        // Get and set toolbar
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // Get image toolbar logo
        mImageViewToolbarLogo = (ImageView) findViewById(R.id.image_view_toolbar_logo);
        // The logo is cleared until setToolbar loads it.
        mImageViewToolbarLogo.setImageResource(0);


        // Bind the sections or groups or childs
        onBindPagerChilds();


        // Get and set view pager
        mViewPager = (ViewPager) findViewById(R.id.view_pager);

        // Create page adapter
        mPagerAdapter = new BasePagerAdapter(getSupportFragmentManager(), mPagerChilds);

        // Set page adapter to page view
        mViewPager.setAdapter(mPagerAdapter);


        // Get and set tab layout
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mTabLayout.setVisibility(View.VISIBLE);
        // Tab titles are taken from the pager adapter.
        mTabLayout.setupWithViewPager(mViewPager);

    }

    // Set toolbar values
    public void setToolbar(String logoUrl, String title) {

        // Get width avatar
        int widthAvatarToolbar = getResources().getDimensionPixelSize(R.dimen.image_avatar_small);

        // Get and set for logo on toolbar
        mImageViewToolbarLogo.setVisibility(View.GONE);
        // The logo starts hidden and is shown only when the app bar is fully collapsed.
        RequestImageHelper.loadAvatar(mImageViewToolbarLogo, logoUrl, widthAvatarToolbar);

        // When has header
        if (mHasHeader) {

            // Get and set for title on collapsing toolbar
            CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
            collapsingToolbarLayout.setTitle(title);

        }

        // Dont have header
        else {

            setTitle(title);

        }

    }

    // Define the sections or groups or childs
    protected abstract void onBindPagerChilds();

    private boolean mIsLogoShown = false;
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        // Full collapse is when the offset equals the negative scroll range, for example -300 for
        // a range of 300. mIsLogoShown makes the logo hide only once after leaving that state.
        if (verticalOffset == -appBarLayout.getTotalScrollRange()) {
            mImageViewToolbarLogo.setVisibility(View.VISIBLE);
            mIsLogoShown = true;
        }

        else if (mIsLogoShown) {
            mIsLogoShown = false;
            mImageViewToolbarLogo.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is attached only while resumed, so offset changes during pause are not
        // seen.
        mAppBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAppBarLayout.removeOnOffsetChangedListener(this);
    }

}
