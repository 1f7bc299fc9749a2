/*
 * Builds a settings menu list from MenuModel rows on top of BaseRecyclerAdapter. getItemViewType
 * gives the first position type 0 and the last type 2, and every row between takes the type stored
 * in its model. Section and title rows get their own layout, and binding copies the model's text
 * and click listener into them. Holders created through onCreateViewHolderItem wrap an empty View
 * and are never filled.
 */
package talvilix.app.cj.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import talvilix.app.cj.R;
import talvilix.app.cj.models.MenuModel;
import talvilix.app.cj.view.adapter.base.BaseRecyclerAdapter;
import talvilix.app.cj.view.holder.BaseItemHolder;
import talvilix.app.cj.view.holder.MenuItemHolder;

public class SettingMenuRecyclerAdapter extends BaseRecyclerAdapter {

    /**
     * Initialize data adapter
     *
     * @param itemList list of menu item model
     */
    public SettingMenuRecyclerAdapter(ArrayList<MenuModel> itemList) {
        super(itemList);
    }

    @Override
    public BaseItemHolder onCreateViewHolderItem(ViewGroup parent, int viewType) {
        // The bare View comes from mContext, and onBindViewHolderItem leaves it as it is, so rows
        // built here show no content.
        return new BaseItemHolder(new View(mContext));
    }

    @Override
    protected BaseItemHolder onCreateViewHolderOther(ViewGroup parent, int viewType) {
        // type 3 is a section, everything else is a title row
        if (viewType == MenuModel.ITEM_VIEW_TYPE_SECTION) {
            // Inflating against parent with attachToRoot false gives the row the parent's layout
            // params without adding it, since RecyclerView adds the view itself.
            return new MenuItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_menu_section, parent, false));
        } else {
            return new MenuItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_menu_title, parent, false));
        }
    }

    @Override
    public void onBindViewHolderItem(BaseItemHolder holderItem, int positionItem, int positionData) {
        // nothing to do here
    }

    @Override
    protected void onBindViewHolderOther(BaseItemHolder holderOther, int positionItem, int positionData) {
        // The type is worked out again from the adapter position, so only section and title rows
        // are filled in; rows of any other type keep their holder unchanged.
        final int type = getItemViewType(positionItem);

        if (type == MenuModel.ITEM_VIEW_TYPE_SECTION || type == MenuModel.ITEM_VIEW_TYPE_TITLE) {
            // positionData, not positionItem, is the index into mItemList.
            final MenuModel itemObject = (MenuModel) mItemList.get(positionData);
            MenuItemHolder itemHolder = (MenuItemHolder) holderOther;
            itemHolder.textViewTitle.setText(itemObject.getText());
            // The listener is set on every bind, so a reused holder takes the current model's
            // listener in place of the earlier row's.
            itemHolder.itemView.setOnClickListener(itemObject.getOnClickListener());
        }
    }

    @Override
    public int getItemViewType(int position) {
        int type;

        // first row is the header, last row is the footer
        if (position == 0) {
            type = 0;
        } else if (position == getItemCount() - 1) {
            type = 2;
        } else {
            // One is subtracted because position 0 is the header and has no model; for example,
            // position 1 reads mItemList.get(0).
            MenuModel model = (MenuModel) mItemList.get(position - 1);
            type = model.getType();
        }

        return type;
    }
}
