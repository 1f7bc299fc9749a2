/*
 * Shows campaigns, each with an image, a title, a pager of its articles and a button that opens
 * the campaign's full article list. The list is typed ArrayList<?>, and each element is cast to
 * CampaignListModel.ResultModel.CampaignModel only when it is bound. The row reuses the
 * group-article holder, so the campaign image and title go into its avatar and username views.
 */
package talvilix.app.cj.view.adapter.content;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import talvilix.app.cj.R;
import talvilix.app.cj.helper.network.RequestImageHelper;
import talvilix.app.cj.models.response.campaign.CampaignListModel;
import talvilix.app.cj.view.activity.content.explore.CampaignArticlesActivity;
import talvilix.app.cj.view.adapter.base.BaseRecyclerAdapter;
import talvilix.app.cj.view.holder.BaseItemHolder;
import talvilix.app.cj.view.holder.GroupArticleItemHolder;

public class CampaignRecyclerAdapter extends BaseRecyclerAdapter {

    /** Image width */
    private int mWidthAvatar;

    /**
     * Initialize data adapter
     *
     * @param itemList list of campaign item model
     */
    public CampaignRecyclerAdapter(ArrayList<?> itemList) {
        super(itemList);

        // The avatar size is read once and used as the requested width for each campaign image.
        mWidthAvatar = mContext.getResources().getDimensionPixelSize(R.dimen.image_avatar_small);
    }

    @Override
    protected BaseItemHolder onCreateViewHolderItem(ViewGroup parent, int viewType) {
        return new GroupArticleItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_group_article, parent, false));
    }

    @Override
    protected void onBindViewHolderItem(BaseItemHolder holderItem, int positionItem, int positionData) {
        final CampaignListModel.ResultModel.CampaignModel itemObject;
        // A list element of any other type fails here with ClassCastException, at bind time rather
        // than at construction.
        itemObject = (CampaignListModel.ResultModel.CampaignModel)
                mItemList.get(positionData);

        final GroupArticleItemHolder itemHolder = (GroupArticleItemHolder) holderItem;

        // campaign image and title
        RequestImageHelper.loadAvatar(itemHolder.imageViewUserAvatar, itemObject.image, mWidthAvatar);
        itemHolder.textViewUsername.setText(itemObject.title);

        // The pager and button are shown only when the campaign has at least one article. For a
        // null or empty list both are hidden, so a reused holder does not keep an earlier
        // campaign's pager.
        if (itemObject.articles != null && itemObject.articles.size() > 0) {
            itemHolder.viewPager.setVisibility(View.VISIBLE);
            // A new pager adapter is built from this campaign's articles on every bind, replacing
            // the one the holder had before.
            itemHolder.viewPager.setAdapter(new ArticlePagerAdapter(itemObject.articles));

            itemHolder.buttonSeeMore.setVisibility(View.VISIBLE);
            itemHolder.buttonSeeMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, CampaignArticlesActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The campaign id is passed as a String under "id", turned into a string with
                    // String.valueOf.
                    intent.putExtra("id", String.valueOf(itemObject.id));
                    mContext.startActivity(intent);
                }
            });
        } else {
            itemHolder.viewPager.setVisibility(View.GONE);
            itemHolder.buttonSeeMore.setVisibility(View.GONE);
        }
    }
}
