/*
 * Shows public figures as rows with an avatar, a name, a swipeable pager of their articles and a
 * "see more" button that opens the full article list for that figure. Each bind reads a
 * PublicAffairListModel.ItemModel at positionData and shows or hides the pager and button
 * together, depending on whether the item has articles.
 */
package talvilix.app.cj.view.adapter.content;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import talvilix.app.cj.R;
import talvilix.app.cj.helper.network.RequestImageHelper;
import talvilix.app.cj.models.response.publicaffair.PublicAffairListModel;
import talvilix.app.cj.view.activity.content.explore.PublicAffairArticlesActivity;
import talvilix.app.cj.view.adapter.base.BaseRecyclerAdapter;
import talvilix.app.cj.view.holder.BaseItemHolder;
import talvilix.app.cj.view.holder.GroupArticleItemHolder;

public class PublicAffairRecyclerAdapter extends BaseRecyclerAdapter {
    /**
     * Avatar size in pixels; read after the superclass constructor has run, so mContext must be
     * available by then.
     */
    private int mWidthAvatar = mContext.getResources().getDimensionPixelSize(R.dimen.image_avatar_small);

    public PublicAffairRecyclerAdapter(ArrayList<?> itemList){
        super(itemList);
    }

    @Override
    protected BaseItemHolder onCreateViewHolderItem(final ViewGroup parent, int viewType) {
        return new GroupArticleItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_group_article, parent, false));
    }

    @Override
    protected void onBindViewHolderItem(BaseItemHolder holder, int positionItem, int positionData) {
        // Declared final so the click listener below can capture it.
        final PublicAffairListModel.ItemModel itemObject = (PublicAffairListModel.ItemModel) mItemList.get(positionData);

        GroupArticleItemHolder itemHolder = (GroupArticleItemHolder) holder;

        RequestImageHelper.loadAvatar(itemHolder.imageViewUserAvatar, itemObject.image, mWidthAvatar);

        itemHolder.textViewUsername.setText(itemObject.name);

        // A null or empty article list hides both the pager and the button, so a recycled row
        // never shows stale articles.
        if (itemObject.articles != null && itemObject.articles.size() > 0) {
            itemHolder.viewPager.setVisibility(View.VISIBLE);
            // A fresh pager adapter is built on every bind, so the pager always reflects this
            // item's articles.
            itemHolder.viewPager.setAdapter(new ArticlePagerAdapter(itemObject.articles));

            itemHolder.buttonSeeMore.setVisibility(View.VISIBLE);
            itemHolder.buttonSeeMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PublicAffairArticlesActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // Passes the recent event id as "id" and the figure's own id as "figureId" to
                    // the article list screen.
                    intent.putExtra("id", itemObject.recent_event_id);
                    intent.putExtra("figureId", itemObject.id);

                    mContext.startActivity(intent);
                }
            });
        } else {
            itemHolder.viewPager.setVisibility(View.GONE);
            itemHolder.buttonSeeMore.setVisibility(View.GONE);
        }
    }
}
