/*
 * Shows categories as a single-choice list. Tapping a row records that category's id, marks its
 * position as the only selected one, then asks the owning SelectCategoryActivity to refresh so
 * every row rebinds with the new state. Selected rows are painted in the category's own colour and
 * the rest in a transparent black, and getSelectedCategory hands the chosen id back to the
 * activity.
 */
package talvilix.app.cj.view.adapter.upload;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import talvilix.app.cj.R;
import talvilix.app.cj.models.response.base.CategoryModel;
import talvilix.app.cj.view.activity.upload.SelectCategoryActivity;
import talvilix.app.cj.view.adapter.base.BaseRecyclerAdapter;
import talvilix.app.cj.view.holder.BaseItemHolder;
import talvilix.app.cj.view.holder.CategoryItemHolder;

public class CategoryRecyclerAdapter extends BaseRecyclerAdapter {

    private SelectCategoryActivity mActivity;
    /**
     * Keyed by item position (positionItem), not by data index, and holds at most one true entry
     * because toggleSelection clears it first.
     */
    private SparseBooleanArray mSelectedItems;
    /**
     * Id of the last tapped category; it keeps its initial value until a row is clicked.
     */
    private String mSelectedCategory = "";

    public CategoryRecyclerAdapter(SelectCategoryActivity activity, ArrayList<CategoryModel> itemList) {
        super(itemList);
        mActivity = activity;
        mSelectedItems = new SparseBooleanArray();
    }

    @Override
    protected BaseItemHolder onCreateViewHolderItem(ViewGroup parent, int viewType) {
        return new CategoryItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_category_1, parent, false));
    }

    @Override
    protected void onBindViewHolderItem(BaseItemHolder holder, final int positionItem, final int positionData) {
        final CategoryModel itemObject = (CategoryModel) mItemList.get(positionData);
        final CategoryItemHolder itemHolder = (CategoryItemHolder) holder;

        itemHolder.textViewTitle.setText(itemObject.category);

        int color;
        if (mSelectedItems.get(positionItem, false)) {
            // A colour string such as "#FF8800" is parsed to an ARGB int; Color.parseColor throws
            // IllegalArgumentException for a string it cannot parse.
            color = Color.parseColor(itemObject.color);
        } else {
            color = mContext.getResources().getColor(R.color.bg_black_transparent);
        }
        // Recolours the existing background in place rather than replacing it, so the root view's
        // background must be a GradientDrawable or this cast fails.
        GradientDrawable drawable = (GradientDrawable) itemHolder.root.getBackground();
        drawable.setColor(color);

        holder.itemView.setActivated(mSelectedItems.get(positionItem, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is stored before the refresh, so getSelectedCategory already reports it
                // when the activity rebinds the rows.
                mSelectedCategory = itemObject.id;
                toggleSelection(positionItem);
            }
        });
    }

    public void toggleSelection(int positionItem) {
        // Clearing first drops any earlier choice, so tapping row 3 after row 1 leaves only
        // position 3 selected.
        mSelectedItems.clear();
        if (mSelectedItems.get(positionItem, false)) {
            mSelectedItems.delete(positionItem);
        } else {
            mSelectedItems.put(positionItem, true);
        }
        // The adapter does not notify itself; the refresh is requested through the activity.
        mActivity.notifyAdapter();

    }

    public String getSelectedCategory() {
        return mSelectedCategory;
    }
}
