/*
 * Lets the user pick several categories from a list of CategoryModel. Selection is kept in two
 * places: mCategoryIds holds the chosen category ids, and mSelectedItems holds the adapter
 * positions marked as selected. toggleSelection keeps the two in step. Binding adds positions for
 * ids that are in the set but not yet matched, such as ids added through the live set that
 * getCategoryIds returns. Rows show their state through the activated flag on the row and on its
 * title.
 */
package talvilix.app.cj.view.adapter.content;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import talvilix.app.cj.R;
import talvilix.app.cj.models.response.base.CategoryModel;
import talvilix.app.cj.view.adapter.base.BaseRecyclerAdapter;
import talvilix.app.cj.view.holder.BaseItemHolder;
import talvilix.app.cj.view.holder.Category2ItemHolder;

public class CategoryRecyclerAdapter extends BaseRecyclerAdapter {
    /**
     * getCategoryIds returns this set itself rather than a copy, so callers see and can change the
     * live selection.
     */
    private Set<String> mCategoryIds = new HashSet<>();
    /**
     * These are adapter positions, keyed by positionItem, not indexes into mItemList.
     */
    private SparseBooleanArray mSelectedItems = new SparseBooleanArray();

    /**
     * Initialize data adapter
     *
     * @param itemList list of category item model
     */
    public CategoryRecyclerAdapter(ArrayList<CategoryModel> itemList) {
        super(itemList);
    }

    @Override
    protected BaseItemHolder onCreateViewHolderItem(ViewGroup parent, int viewType) {
        return new Category2ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_category_2, parent, false));
    }

    @Override
    protected void onBindViewHolderItem(BaseItemHolder holderItem, final int positionItem, int positionData) {
        final CategoryModel itemObject = (CategoryModel) mItemList.get(positionData);

        final Category2ItemHolder itemHolder = (Category2ItemHolder) holderItem;

        itemHolder.textViewTitle.setText(itemObject.category);

        // set selected
        if (mCategoryIds.size() != mSelectedItems.size()) {

            // A size mismatch means some ids have no position yet, so this row's position is
            // marked if its id is in the set. For example, ids {"4", "9"} with no positions mark
            // the row whose id is "9" when it is bound; once each id has a position the sizes
            // match and this is skipped.
            for (String categoryId : mCategoryIds) {
                if (((CategoryModel) mItemList.get(positionData)).id.equals(categoryId)) {
                    mSelectedItems.put(positionItem, true);
                }
            }
        }

        // Both the title and the row take their activated state from mSelectedItems on every bind,
        // so a reused holder drops the state of an earlier row.
        if (mSelectedItems.get(positionItem, false)) {
            itemHolder.textViewTitle.setActivated(true);
        } else {
            itemHolder.textViewTitle.setActivated(false);
        }

        holderItem.itemView.setActivated(mSelectedItems.get(positionItem, false));

        // add or remove
        holderItem.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // positionItem is captured at bind time, so the toggle uses the position this row
                // had when it was last bound.
                toggleSelection(positionItem);

                // The title is updated at once, and the notifyItemChanged inside toggleSelection
                // rebinds the row as well.
                if (mSelectedItems.get(positionItem, false)) {
                    itemHolder.textViewTitle.setActivated(true);
                } else {
                    itemHolder.textViewTitle.setActivated(false);
                }
            }
        });
    }

    /**
     * The position is turned into a data index by subtracting one, treating row 0 as holding no
     * category; for example, position 1 reads item 0. The id and the position are added or removed
     * together, and then the row is rebound.
     */
    public void toggleSelection(int position) {
        if (mSelectedItems.get(position, false)) {
            mCategoryIds.remove(((CategoryModel) mItemList.get(position - 1)).id);
            mSelectedItems.delete(position);
        } else {
            mCategoryIds.add(((CategoryModel) mItemList.get(position - 1)).id);
            mSelectedItems.put(position, true);
        }

        notifyItemChanged(position);
    }

    /**
     * Both selections are emptied without a change notification, so rows on screen keep their
     * activated look until they are bound again.
     */
    public void clear() {
        mCategoryIds.clear();
        mSelectedItems.clear();
    }

    /**
     * This returns the live set, so later toggles show up in a reference obtained earlier.
     */
    public Set<String> getCategoryIds() {
        return mCategoryIds;
    }
}
