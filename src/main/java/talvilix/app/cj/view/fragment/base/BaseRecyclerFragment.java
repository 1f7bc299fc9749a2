/*
 * Base for paged lists. It sets up a grid RecyclerView, pull-to-refresh and a footer that shows
 * status and a retry area. Subclasses supply the adapter through initAdapter and load a page in
 * onBindItemsStart(limit, offset), then report back through onBindItemsFinish, which appends to
 * mItemList and decides whether more pages exist. Loads start on the first resume, at the end of
 * the scroll, on a footer tap or on a swipe refresh. The scroll and footer triggers are skipped
 * while mOnLoading is set.
 */
package talvilix.app.cj.view.fragment.base;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter;

import talvilix.app.cj.R;
import talvilix.app.cj.view.adapter.base.BaseRecyclerAdapter;
import talvilix.app.cj.view.utils.SpacesItemDecoration;

abstract public class BaseRecyclerFragment extends BaseFragment
        implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Defaults read in onCreateView; subclasses may change them before the view is created.
     */
    protected int mSpanCount = 1;
    protected int mSpaceSize = 8;
    protected boolean mHasSwipe = true;
    protected boolean mHasSpace = true;
    protected boolean mHasLoadMore = true;
    protected boolean mHasLoadMoreBase;
    /**
     * mLimit is the page size; mOffset is where the requested page starts.
     */
    protected int mLimit = 10;
    protected int mOffset = 0;
    /**
     * Raw list shared with the adapter from initAdapter; onBindItemsFinish appends each page to
     * it.
     */
    protected ArrayList mItemList = new ArrayList();
    //integer declaration
    private int mVisibleItemCount;
    private int mTotalItemCount;
    private int mPastVisibleItems;
    private boolean mOnLoading = false;
    private GridLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private BaseRecyclerAdapter mRecyclerAdapter;
    private SlideInBottomAnimationAdapter mAnimationAdapter;
    private SwipeRefreshLayout mRefreshLayout;
    private AppBarLayout mAppBarLayout;
    //Footer
    private View mViewFooter;
    private View mViewFooterViewReload;
    private TextView mViewFooterTextViewStatus;

    public BaseRecyclerAdapter getRecyclerAdapter() {
        return mRecyclerAdapter;
    }

    public BaseRecyclerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mHasLoadMore is switched off once a short or empty page arrives. The configured value is
        // kept here, before the first load, so onRefreshItems can restore it when the view is made
        // again.
        if (!mIsCreated) mHasLoadMoreBase = mHasLoadMore;

        mAppBarLayout = (AppBarLayout) getActivity().findViewById(R.id.app_bar_layout);

        View rootView = inflater.inflate(R.layout.fragment_base_recycler, container, false);

        mRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onRefreshItems();
            }
        });
        // With mHasSwipe false, swipe stays off, because onOffsetChanged and onBindItemsFinish
        // also check mHasSwipe.
        if (!mHasSwipe) mRefreshLayout.setEnabled(false);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.scroll);
        mRecyclerView.setHasFixedSize(true);

        // Setup LayoutManager
        mLayoutManager = new GridLayoutManager(getActivity(), mSpanCount);
        // Example with mSpanCount 2: an item of view type 1 fills one of two cells, and a header
        // or footer fills both.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view type 1 is a normal item; headers and footers take the full row
                return (mRecyclerAdapter.getItemViewType(position) != 1)
                        ? mSpanCount
                        : 1;
            }
        });
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Setup Adapter
        mRecyclerAdapter = initAdapter();
        // The animation adapter wraps the base adapter, and notifyAdapter notifies both.
        mAnimationAdapter = new SlideInBottomAnimationAdapter(mRecyclerAdapter);
        mAnimationAdapter.setDuration(300);
        mRecyclerView.setAdapter(mAnimationAdapter);

        if (mHasSpace)
            mRecyclerView.addItemDecoration(new SpacesItemDecoration(mSpaceSize));

        // RecyclerView Event
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                mVisibleItemCount = mLayoutManager.getChildCount();
                mTotalItemCount = mLayoutManager.getItemCount();
                mPastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();

                // After a failed page only the footer's retry asks for it again.
                if (mHasLoadMore && mViewFooterViewReload.getVisibility() != View.VISIBLE)
                    if (!mOnLoading) {
                        // Triggers when the last item is on screen. For example, the first visible
                        // position is 5, 6 children are visible and there are 11 items: 5 + 6 = 11
                        // >= 11.
                        if ((mVisibleItemCount + mPastVisibleItems) >= mTotalItemCount) {
                            mOnLoading = true;
                            // Swipe is off during the load, so a refresh cannot reset mOffset
                            // while a page is being fetched.
                            mRefreshLayout.setEnabled(false);

                            // Bind new items
                            mOffset += mLimit;
                            // mOffset moves ahead before the load. If the load fails it stays
                            // ahead, so a footer retry asks for that same page.
                            onBindItemsStart(mLimit, mOffset);
                        }
                    }
            }
        });

        // Configure Empty View
        mViewFooter = LayoutInflater.from(getActivity())
                .inflate(R.layout.view_empty_1, mRecyclerView, false);
        // The whole footer takes taps, and a tap is ignored while a load runs.
        mViewFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mOnLoading) {
                    mViewFooterViewReload.setVisibility(View.GONE);
                    mOnLoading = true;
                    mRefreshLayout.setEnabled(false);
                    // If nothing is shown yet, the retry starts again from the first page.
                    if (mItemList.size() == 0) mOffset = 0;
                    onBindItemsStart(mLimit, mOffset);
                }
            }
        });
        mViewFooterViewReload = mViewFooter.findViewById(R.id.view_reload);
        mViewFooterTextViewStatus = (TextView) mViewFooter.findViewById(R.id.text_view_status);

        // Add Empty View
        mRecyclerAdapter.setFooter(mViewFooter);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mAppBarLayout.addOnOffsetChangedListener(this);
        // The first resume loads the first page. Later resumes load again, at the current mOffset,
        // only if the list is still empty.
        if (!mIsCreated) {
            mIsCreated = true;
            mOnLoading = true;
            mRefreshLayout.setEnabled(false);
            onBindItemsStart(mLimit, mOffset);
        } else {
            if (mItemList.size() == 0) {
                mOnLoading = true;
                mRefreshLayout.setEnabled(false);
                onBindItemsStart(mLimit, mOffset);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mAppBarLayout.removeOnOffsetChangedListener(this);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Swipe is on only when the app bar is fully expanded, with an offset of 0.
        if (mHasSwipe)
            if (verticalOffset == 0)
                mRefreshLayout.setEnabled(true);
            else mRefreshLayout.setEnabled(false);
    }

    /**
     * Restores mHasLoadMore, sets mOffset to 0 and builds a new layout manager and adapter.
     * mItemList is not cleared here; onBindItemsFinish clears it only if the refresh spinner is
     * showing.
     */
    public void onRefreshItems() {
        mOnLoading = true;
        mHasLoadMore = mHasLoadMoreBase;
        mOffset = 0;

        // Setup LayoutManager
        mLayoutManager = new GridLayoutManager(getActivity(), mSpanCount);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (mRecyclerAdapter.getItemViewType(position) != 1)
                        ? mSpanCount
                        : 1;
            }
        });
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Setup Adapter
        mRecyclerAdapter = initAdapter();
        // The new adapter has no footer until the same footer view is set on it again.
        mRecyclerAdapter.setFooter(mViewFooter);
        mAnimationAdapter = new SlideInBottomAnimationAdapter(mRecyclerAdapter);
        mAnimationAdapter.setDuration(300);
        mRecyclerView.setAdapter(mAnimationAdapter);

        // Bind initial items
        onBindItemsStart(mLimit, mOffset);
    }

    public void notifyAdapter() {
        mRecyclerAdapter.notifyDataSetChanged();
        mAnimationAdapter.notifyDataSetChanged();
    }

    abstract protected void onBindItemsStart(int limit, int offset);

    abstract protected BaseRecyclerAdapter initAdapter();

    /**
     * Subclasses must call this after every load, whether it succeeded or failed. It re-enables
     * swipe, where the list has it, and clears mOnLoading.
     */
    protected void onBindItemsFinish(boolean status, String message, ArrayList<?> data) {
        // Swipe comes back only where the list has it, and clearing mOnLoading lets the scroll and
        // footer triggers fire again.
        mRefreshLayout.setEnabled(mHasSwipe);
        mOnLoading = false;

        // A showing spinner means this result answers a swipe refresh, so the old items are
        // dropped before the new page is added.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
            mItemList.clear();
        }

        if (status && data != null && data.size() > 0) {
            mViewFooterViewReload.setVisibility(View.GONE);
            mItemList.addAll(data);
            // Any page shorter than mLimit ends paging. With mLimit 10, a page of 7 hides the
            // footer. A full page of 10 keeps paging on, and if the next page is empty the branch
            // below ends paging.
            if (data.size() != mLimit) mHasLoadMore = false;
            if (!mHasLoadMore) {
                mViewFooter.setVisibility(View.GONE);
            } else {
                mViewFooter.setVisibility(View.VISIBLE);
            }
            notifyAdapter();
        } else if (status && mItemList.size() > 0) {
            // The request succeeded but the page was empty after earlier items, so the end of the
            // list was reached.
            mViewFooter.setVisibility(View.GONE);
            mHasLoadMore = false;
        } else if (status && mItemList.size() == 0) {
            // No items at all: the retry area shows the no-data text, and a tap reloads from
            // offset 0.
            mViewFooterViewReload.setVisibility(View.VISIBLE);
            mViewFooterTextViewStatus.setText(R.string.text_status_no_data);
        } else if (!status && mItemList.size() == 0) {
            mViewFooterViewReload.setVisibility(View.VISIBLE);
            mViewFooterTextViewStatus.setText(R.string.text_status_no_data);
        } else if (!status) {
            // A failed page after items: the visible retry area stops scroll loads until a tap
            // asks for the same mOffset again.
            mViewFooterViewReload.setVisibility(View.VISIBLE);
            mViewFooterTextViewStatus.setText(R.string.text_status_no_data);
        }
    }
}
