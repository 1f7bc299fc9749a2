package talvilix.app.cj.view.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

import talvilix.app.cj.ApplicationMain;
import talvilix.app.cj.view.holder.BaseItemHolder;

/**
 * Base adapter for every list. Row 0 is the header (type 0), the last row is the footer (type 2)
 * and the rows between them are items (type 1), so position p reads mItemList[p - 1]. Types other
 * than 0, 1 and 2 go to the *Other hooks.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseItemHolder> {

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_FOOTER = 2;

    /**
     * Application context, so subclasses start activities with FLAG_ACTIVITY_NEW_TASK.
     */
    protected Context mContext;

    /**
     * The list instance of the host screen; the host changes it and notifies the adapter.
     */
    protected ArrayList<?> mItemList;

    private View mHeaderView;
    private View mFooterView;

    public BaseRecyclerAdapter(ArrayList<?> itemList) {
        mContext = ApplicationMain.getInstance();
        mItemList = itemList;
    }

    /**
     * Shows the view in the header row.
     */
    public void setHeader(View view) {
        mHeaderView = view;
    }

    /**
     * Shows the view in the footer row. The host may keep changing its visibility and height.
     */
    public void setFooter(View view) {
        mFooterView = view;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        } else if (position == getItemCount() - 1) {
            return VIEW_TYPE_FOOTER;
        }
        return VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // header and footer rows around the items
        return mItemList.size() + 2;
    }

    @Override
    public BaseItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER || viewType == VIEW_TYPE_FOOTER) {
            // The given view is put into this frame on bind, so it can move between holders
            // and adapters.
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new BaseItemHolder(frame);
        } else if (viewType == VIEW_TYPE_ITEM) {
            return onCreateViewHolderItem(parent, viewType);
        }
        return onCreateViewHolderOther(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseItemHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_HEADER) {
            bindFrame((FrameLayout) holder.itemView, mHeaderView);
        } else if (viewType == VIEW_TYPE_FOOTER) {
            bindFrame((FrameLayout) holder.itemView, mFooterView);
        } else if (viewType == VIEW_TYPE_ITEM) {
            onBindViewHolderItem(holder, position, position - 1);
        } else {
            onBindViewHolderOther(holder, position, position - 1);
        }
    }

    private void bindFrame(FrameLayout frame, View view) {
        if (view == null) {
            frame.removeAllViews();
            return;
        }
        if (view.getParent() == frame) {
            return;
        }
        frame.removeAllViews();
        // The same view may still sit in the frame of an older holder or adapter.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (view.getLayoutParams() == null) {
            frame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            frame.addView(view);
        }
    }

    /**
     * Creates the holder of an item row (type 1).
     */
    protected abstract BaseItemHolder onCreateViewHolderItem(ViewGroup parent, int viewType);

    /**
     * Binds an item row. positionItem is the adapter position, positionData = positionItem - 1.
     */
    protected abstract void onBindViewHolderItem(BaseItemHolder holder, int positionItem, int positionData);

    /**
     * Creates the holder of a row whose type is none of header, item or footer. The default is an
     * empty row.
     */
    protected BaseItemHolder onCreateViewHolderOther(ViewGroup parent, int viewType) {
        return new BaseItemHolder(new View(parent.getContext()));
    }

    /**
     * Binds a row of another type. Subclasses that add such rows override it.
     */
    protected void onBindViewHolderOther(BaseItemHolder holder, int positionItem, int positionData) {
        // the default row from onCreateViewHolderOther is an empty view with nothing to fill
    }
}
