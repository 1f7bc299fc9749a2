/*
 * Builds a navigation list from three sources: fixed menu entries before, category rows in the
 * middle and fixed entries after, plus one extra position at each end. getItemViewType maps each
 * adapter position to a section, and the bind methods subtract the earlier sections' sizes to
 * index the right list. With 2 before items, 5 categories and 1 after item the count is 10:
 * position 0 is the top end, 1 and 2 are before items, 3 to 7 are categories, 8 is the after item
 * and 9 is the bottom end. getSelectedItem records a highlighted category that the category bind
 * then paints in its own color.
 */
package talvilix.app.cj.view.adapter.content;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import talvilix.app.cj.ApplicationMain;
import talvilix.app.cj.R;
import talvilix.app.cj.models.MenuModel;
import talvilix.app.cj.models.response.base.CategoryModel;
import talvilix.app.cj.view.adapter.base.BaseRecyclerAdapter;
import talvilix.app.cj.view.holder.BaseItemHolder;
import talvilix.app.cj.view.holder.MenuItemHolder;
import talvilix.app.cj.view.holder.NavigationCategoryItemHolder;

public class NavigationMenuRecyclerAdapter extends BaseRecyclerAdapter {
    /**
     * Selected row in positionData terms, one less than the adapter position; -1 leaves every
     * category unhighlighted.
     */
    private int mSelectedPosition = -1;

    private ArrayList<MenuModel> mBeforeItems;
    private ArrayList<MenuModel> mAfterItems;

    /**
     * Shared click listener attached to every category row.
     */
    private View.OnClickListener mListener;

    public NavigationMenuRecyclerAdapter(ArrayList<CategoryModel> itemList, ArrayList<MenuModel> beforeItems, ArrayList<MenuModel> afterItems) {
        super(itemList);
        mBeforeItems = beforeItems;
        mAfterItems = afterItems;
    }

    public void setListener(View.OnClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public BaseItemHolder onCreateViewHolderItem(final ViewGroup parent, int viewType) {
        return new NavigationCategoryItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_menu_category, parent, false));
    }

    @Override
    protected BaseItemHolder onCreateViewHolderOther(ViewGroup parent, int viewType) {
        if (viewType == MenuModel.ITEM_VIEW_TYPE_SECTION) {
            return new MenuItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_menu_section, parent, false));
        } else if (viewType == MenuModel.ITEM_VIEW_TYPE_TITLE) {
            return new MenuItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_menu_title, parent, false));
        } else {
            // Any type other than section or title gets a bare View with nothing bound to it.
            return new BaseItemHolder(new View(mContext));
        }
    }

    @Override
    public void onBindViewHolderItem(BaseItemHolder holder, int positionItem, int positionData) {
        // Category index is positionData minus the count of before items, since the category block
        // follows them.
        CategoryModel itemObject = (CategoryModel) mItemList.get(positionData - mBeforeItems.size());

        NavigationCategoryItemHolder itemHolder = (NavigationCategoryItemHolder) holder;

        // The category color must be a string Color.parseColor accepts, or it throws; it colors
        // the divider and, when selected, the whole row.
        int color = Color.parseColor(itemObject.color);
        itemHolder.divider.setBackgroundColor(color);

        itemHolder.textViewTitle.setText(itemObject.category);
        itemHolder.textViewCounter.setText(String.valueOf(itemObject.article_count));

        if (mSelectedPosition == positionData) {
            holder.itemView.setBackgroundDrawable(new ColorDrawable(color));
            itemHolder.textViewTitle.setTextColor(Color.WHITE);

            // Darkens the selected counter badge by scaling HSV value by 0.8, so a value of 1.0
            // becomes 0.8 and the badge stands out against the row.
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            hsv[2] *= 0.8f; // value component
            color = Color.HSVToColor(hsv);

            // The counter's background must be a GradientDrawable for this cast to work.
            GradientDrawable drawable = (GradientDrawable) itemHolder.textViewCounter.getBackground();
            drawable.setColor(color);
        } else {
            // Unselected rows are reset to transparent and the normal text color, undoing any
            // earlier selection on a recycled holder.
            holder.itemView.setBackgroundDrawable(new ColorDrawable(0));
            itemHolder.textViewTitle.setTextColor(ApplicationMain.getInstance().getResources().getColor(R.color.primary_text_color));
            GradientDrawable drawable = (GradientDrawable) itemHolder.textViewCounter.getBackground();
            drawable.setColor(color);
        }

        holder.itemView.setOnClickListener(mListener);
    }

    @Override
    protected void onBindViewHolderOther(BaseItemHolder holder, int positionItem, int positionData) {
        // Positions 1 up to the before count bind before items; the after branch covers positions
        // past the categories and stops short of the last position, so both end positions get
        // nothing bound.
        if (positionItem > 0 && positionItem <= mBeforeItems.size()) {
            MenuModel itemObject = mBeforeItems.get(positionData);

            MenuItemHolder itemHolder = (MenuItemHolder) holder;
            itemHolder.textViewTitle.setText(itemObject.getText());

            itemHolder.itemView.setOnClickListener(itemObject.getOnClickListener());
        } else if (positionItem > mBeforeItems.size() + mItemList.size() && positionItem < getItemCount() - 1) {
            // After-item index strips the before and category counts from positionData.
            MenuModel itemObject = mAfterItems.get(positionData - mBeforeItems.size() - mItemList.size());

            MenuItemHolder itemHolder = (MenuItemHolder) holder;
            itemHolder.textViewTitle.setText(itemObject.getText());

            itemHolder.itemView.setOnClickListener(itemObject.getOnClickListener());
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.mSelectedPosition = selectedPosition;
    }

    /**
     * Marks position - 1 as selected, redraws every row, then maps the adapter position to a
     * category index. With 2 before items, position 4 gives index 1; an index outside the category
     * list, such as -1 for position 1, falls back to category 0.
     */
    public Object getSelectedItem(int position) {
        mSelectedPosition = position - 1;
        notifyDataSetChanged();

        int categoryIndex = (position - 1) - mBeforeItems.size();

        if (categoryIndex >= mItemList.size() || categoryIndex < 0) {
            categoryIndex = 0;
        }
        return mItemList.get(categoryIndex);
    }

    @Override
    public int getItemCount() {
        // The 2 counts the single positions at each end of the list.
        return mItemList.size() + 2 + mBeforeItems.size() + mAfterItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position > 0 && position <= mBeforeItems.size()) {
            return mBeforeItems.get(position - 1).getType();
        } else if (position > mBeforeItems.size() + mItemList.size() && position < getItemCount() - 1) {
            return mAfterItems.get(position - 1 - mBeforeItems.size() - mItemList.size()).getType();
        } else {
            // Position 0 gets type 0, the last position type 2, and category rows type 1.
            return position == 0 ? 0 : position == getItemCount()-1 ? 2 : 1;
        }
    }
}
