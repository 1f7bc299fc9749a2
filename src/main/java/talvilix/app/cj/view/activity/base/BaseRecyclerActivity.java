/*
 * Shows a paged list in a grid RecyclerView inside a swipe-refresh layout, under an app bar
 * inflated from a stub. Subclasses set the protected flags before onCreate reads them, supply the
 * adapter through initAdapter, and load pages in onBindItemsStart, reporting back through
 * onBindItemsFinish. The scroll listener, footer click, onResume and refresh share mOffset,
 * mLimit, mOnLoading and mHasLoadMore. Each of them sets mOnLoading before a request, and only
 * onBindItemsFinish clears it. In reverse mode, pages are prepended, the status row becomes the
 * adapter header, and more items load at the top.
 */
package talvilix.app.cj.view.activity.base;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter;

import talvilix.app.cj.R;
import talvilix.app.cj.helper.network.RequestImageHelper;
import talvilix.app.cj.view.adapter.base.BaseRecyclerAdapter;
import talvilix.app.cj.view.utils.SpacesItemDecoration;

public abstract class BaseRecyclerActivity<T> extends BaseActivity implements AppBarLayout.OnOffsetChangedListener {

    private final String TAG = BaseRecyclerActivity.class.getSimpleName();

    /**
     * When null, one of two built-in layouts is chosen by mIsReverse. A custom layout must still
     * contain view_stub, refresh_layout and scroll, because they are looked up unconditionally.
     */
    protected Integer mCustomContentLayout = null;

    /**
     * Reverse mode prepends each page, loads more when the first position is visible, installs the
     * status row as a header and turns swipe refresh off.
     */
    protected boolean mIsReverse = false;

    protected boolean mHasHeader = false;

    /**
     * Number of grid columns. Rows that are not items span all of them.
     */
    protected int mSpanCount = 1;

    protected int mSpaceSize = 8;

    protected boolean mHasSwipe = true;

    protected boolean mHasSpace = true;

    protected boolean mHasLoadMore = true;

    /**
     * Page size passed to onBindItemsStart. A page shorter than this ends paging.
     */
    protected int mLimit = 10;

    /**
     * Start of the next page. With mLimit 10, the first load-more request asks for offset 10, then
     * 20.
     */
    protected int mOffset = 0;

    protected ArrayList<T> mItemList = new ArrayList<T>();

    private int mVisibleItemCount, mTotalItemCount, mPastVisibleItems;

    /**
     * True from a request until onBindItemsFinish, so scroll events, resumes and retries don't
     * start a second request.
     */
    private boolean mOnLoading = false;

    /**
     * Initial mHasLoadMore saved in onCreate, so a refresh can re-enable paging after a short page
     * turned it off.
     */
    private boolean mHasLoadMoreBase;

    private ImageView mImageViewToolbarLogo;

    private AppBarLayout mAppBarLayout;

    private Toolbar mToolbar;

    private SwipeRefreshLayout mRefreshLayout;

    private RecyclerView mRecyclerView;

    private GridLayoutManager mLayoutManager;

    private View mViewFooter;

    private TextView mViewFooterTextViewStatus;

    private View mViewFooterViewReload;

    private BaseRecyclerAdapter mRecyclerAdapter;

    private SlideInBottomAnimationAdapter mAnimationAdapter;

    public AppBarLayout getAppBarLayout() {
        return mAppBarLayout;
    }

    public View getViewFooter() {
        return mViewFooter;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public BaseRecyclerAdapter getRecyclerAdapter() {
        return mRecyclerAdapter;
    }

    public ArrayList getItemList() {
        return mItemList;
    }

    public void setItemList(ArrayList<T> itemList) {
        mItemList = itemList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewStub viewStub;
        if(mCustomContentLayout == null) {
            if(!mIsReverse) {
                setContentView(R.layout.activity_base_recycler_1);
            } else {
                // swipe refresh is disabled for a reversed list
                mHasSwipe = false;
                setContentView(R.layout.activity_base_recycler_2);
            }
        } else {
            // use custom layout
            if(mIsReverse) {
                mHasSwipe = false;
            }
            setContentView(mCustomContentLayout);
        }
        // Taken after the layout choice and before initList, so it holds the subclass's setting.
        mHasLoadMoreBase = mHasLoadMore;

        viewStub = (ViewStub) findViewById(R.id.view_stub);
        if(mHasHeader) {
            viewStub.setLayoutResource(R.layout.view_app_bar_with_header);
        } else {
            viewStub.setLayoutResource(R.layout.view_app_bar);
        }
        viewStub.inflate();

        mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mImageViewToolbarLogo = (ImageView) findViewById(R.id.image_view_toolbar_logo);
        // Cleared here. setToolbar fills the logo later, and onOffsetChanged controls when it
        // shows.
        mImageViewToolbarLogo.setImageResource(0);
        initList();
    }

    /**
     * Runs from onCreate and again on every refresh. Each run builds a new layout manager,
     * adapter, animation wrapper and footer view on the same RecyclerView.
     */
    public void initList() {
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onRefreshItems();
            }
        });
        if(!mHasSwipe) {
            mRefreshLayout.setEnabled(false);
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.scroll);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new GridLayoutManager(this, mSpanCount);
        // Only view type 1 counts as a regular item. With mSpanCount 2, the footer returns 2 and
        // fills the row.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // non-item views (header, footer) take the full row
                return mRecyclerAdapter.getItemViewType(position) != 1 ? mSpanCount : 1;
            }
        });
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerAdapter = initAdapter();
        // The wrapper is what the RecyclerView sees, so notifyAdapter has to notify both adapters.
        mAnimationAdapter = new SlideInBottomAnimationAdapter(mRecyclerAdapter);
        mAnimationAdapter.setDuration(300);
        mRecyclerView.setAdapter(mAnimationAdapter);

        // A refresh runs initList again on the same view: one spacing and one scroll listener
        if(mHasSpace && mRecyclerView.getItemDecorationCount() == 0)  {
            mRecyclerView.addItemDecoration(new SpacesItemDecoration(mSpaceSize));
        }

        mRecyclerView.clearOnScrollListeners();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                mVisibleItemCount = mLayoutManager.getChildCount();
                mTotalItemCount = mLayoutManager.getItemCount();
                mPastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();

                // mOnLoading stops repeated scroll events from firing the same page request more
                // than once. After a failed page only the footer's retry asks for it again.
                if(!mHasLoadMore || mOnLoading || mViewFooterViewReload.getVisibility() == View.VISIBLE) {
                    return;
                }
                // Forward example: 5 children visible, first visible 15, 20 total gives 20 >= 20,
                // so a load starts. Reverse mode loads once position 0 is visible.
                if(!mIsReverse && mVisibleItemCount + mPastVisibleItems >= mTotalItemCount
                        || mIsReverse && mPastVisibleItems == 0) {
                    mOnLoading = true;
                    // The offset advances before the request. A retry after a failure reuses this
                    // advanced offset unless the list is still empty.
                    mOffset += mLimit;
                    onBindItemsStart(mLimit, mOffset);
                    Log.i(TAG, "onBindItemsStart start on load more");
                }
            }
        });

        // This row shows load status and doubles as the retry button. It is not attached to the
        // RecyclerView until the adapter receives it.
        mViewFooter = LayoutInflater.from(this).inflate(R.layout.view_empty_1, mRecyclerView, false);
        mViewFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnLoading) {
                    return;
                }
                mViewFooterViewReload.setVisibility(View.GONE);
                mOnLoading = true;
                // With nothing loaded, a retry restarts from the first page instead of the
                // advanced offset.
                if(mItemList.size() == 0) {
                    mOffset = 0;
                }
                onBindItemsStart(mLimit, mOffset);
                Log.i(TAG, "onBindItemsStart start on click mViewFooter");
            }
        });
        mViewFooterViewReload = mViewFooter.findViewById(R.id.view_reload);
        mViewFooterTextViewStatus = (TextView) mViewFooter.findViewById(R.id.text_view_status);
        // The status row sits at the end where loading happens: footer normally, header in reverse
        // mode.
        if(!mIsReverse) {
            mRecyclerAdapter.setFooter(mViewFooter);
        } else {
            mRecyclerAdapter.setHeader(mViewFooter);
        }
    }

    /**
     * Loads the avatar sized to image_avatar_small. With a header, the title goes to the
     * collapsing toolbar, because that view draws it.
     */
    public void setToolbar(String imageUrl, String title) {
        int widthAvatarToolbar = getResources().getDimensionPixelSize(R.dimen.image_avatar_small);
        mImageViewToolbarLogo.setVisibility(View.VISIBLE);
        RequestImageHelper.loadAvatar(mImageViewToolbarLogo, imageUrl, widthAvatarToolbar);

        if(mHasHeader) {
            CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout)
                    findViewById(R.id.collapsing_toolbar);
            collapsingToolbarLayout.setTitle(title);
        } else {
            setTitle(title);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so the listener is only attached while the
        // activity is resumed.
        mAppBarLayout.addOnOffsetChangedListener(this);

        // Starts the first load. It also retries on a later resume if the list is still empty and
        // idle, for example after a no-data answer.
        if(mItemList.size() == 0 && !mOnLoading) {
            mOnLoading = true;
            onBindItemsStart(mLimit, mOffset);
            Log.i(TAG, "onBindItemsStart start onResume");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAppBarLayout.removeOnOffsetChangedListener(this);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // swipe refresh is only enabled while the app bar is fully expanded
        if(mHasSwipe) {
            if (verticalOffset == 0) {
                mRefreshLayout.setEnabled(true);
            } else {
                mRefreshLayout.setEnabled(false);
            }
        }

        // show the toolbar logo only when the app bar is fully collapsed
        if (verticalOffset == -appBarLayout.getTotalScrollRange()) {
            mImageViewToolbarLogo.setVisibility(View.VISIBLE);
        } else {
            mImageViewToolbarLogo.setVisibility(View.GONE);
        }
    }

    /**
     * mOnLoading is set first, so the rebuilt scroll listener ignores events during the reload.
     * The old list is cleared and notified before initList swaps in a new adapter.
     */
    public void onRefreshItems() {
        mOnLoading = true;
        mHasLoadMore = mHasLoadMoreBase;
        mOffset = 0;
        mItemList.clear();
        notifyAdapter();
        // reset view footer and add it again
        initList();
        onBindItemsStart(mLimit, mOffset);
        Log.i(TAG, "onBindItemsStart start on refresh");
    }

    public void notifyAdapter() {
        mRecyclerAdapter.notifyDataSetChanged();
        mAnimationAdapter.notifyDataSetChanged();
    }

    /**
     * Must follow every onBindItemsStart. Otherwise mOnLoading stays true and no further page or
     * retry can start.
     */
    protected void onBindItemsFinish(boolean status, String message, ArrayList<T> data) {
        mOnLoading = false;
        // A visible swipe-refresh spinner means this answer replaces the list rather than
        // extending it.
        if(mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
            mItemList.clear();
        }

        if(status && data != null && data.size() > 0) {
            boolean isFirstAdd = false;
            if(!mIsReverse) {
                mItemList.addAll(data);
            } else {
                if(mItemList.size() == 0) {
                    isFirstAdd = true;
                }
                // The page is reversed before prepending. For example, [a, b, c] ends up as c, b,
                // a ahead of the older items.
                Collections.reverse(data);
                mItemList.addAll(0, data);
                try {
                    // scroll to the bottom on first load, otherwise keep position after prepending
                    mRecyclerView.scrollToPosition(isFirstAdd ? mItemList.size() : data.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // For example, with mLimit 10, a page of 7 turns paging off.
            if (data.size() != mLimit) {
                mHasLoadMore = false;
            }

            if(!mHasLoadMore) {
                // hide the footer and collapse its height
                mViewFooter.setVisibility(View.GONE);
                // The row stays laid out in the adapter, so its height is zeroed to leave no gap.
                mViewFooter.getLayoutParams().height = 0;
            } else {
                mViewFooter.setVisibility(View.VISIBLE);
            }
            notifyAdapter();
        } else if(status && mItemList.size() > 0) {
            mViewFooter.setVisibility(View.GONE); // because there's no remaining data to load
            mHasLoadMore = false;
        } else if(status && mItemList.size()== 0) {
            mViewFooterViewReload.setVisibility(View.VISIBLE);
            mViewFooterTextViewStatus.setText(R.string.text_status_no_data);
        } else if(!status) {
            mViewFooterViewReload.setVisibility(View.VISIBLE);
            mViewFooterTextViewStatus.setText(R.string.text_status_no_data);
        }
    }

    /**
     * Called on every initList, including each refresh. The adapter must accept setFooter and
     * setHeader and use view type 1 for items.
     */
    protected abstract BaseRecyclerAdapter initAdapter();

    /**
     * Implementations fetch up to limit items starting at offset, then call onBindItemsFinish with
     * the result.
     */
    protected abstract void onBindItemsStart(int limit, int offset);

}
