/*
 * Fills compact article rows from ArticleModel with a thumbnail, title, category name and upload
 * time. Tapping a row opens DetailActivity for that article, passing the detail type and the
 * content id.
 */
package talvilix.app.cj.view.adapter.content;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import talvilix.app.cj.R;
import talvilix.app.cj.helper.Constants;
import talvilix.app.cj.helper.network.RequestImageHelper;
import talvilix.app.cj.models.response.base.ArticleModel;
import talvilix.app.cj.view.activity.content.detail.DetailActivity;
import talvilix.app.cj.view.adapter.base.BaseRecyclerAdapter;
import talvilix.app.cj.view.holder.Article2ItemHolder;
import talvilix.app.cj.view.holder.BaseItemHolder;

public class Article2RecyclerAdapter extends BaseRecyclerAdapter {

    /** Image width */
    private int mWidthThumbnail;

    /**
     * Initialize data adapter
     *
     * @param itemList list of article item model
     */
    public Article2RecyclerAdapter(ArrayList<ArticleModel> itemList) {
        super(itemList);

        // The thumbnail size is read once from the medium avatar dimension and passed to
        // loadThumbnail as the requested width.
        mWidthThumbnail = mContext.getResources().getDimensionPixelSize(R.dimen.image_avatar_medium);
    }

    @Override
    protected BaseItemHolder onCreateViewHolderItem(ViewGroup parent, int viewType) {
        // Inflating with parent and attachToRoot false keeps the parent's layout params without
        // attaching the view.
        return new Article2ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_article_2, parent, false));
    }

    @Override
    protected void onBindViewHolderItem(BaseItemHolder holderItem, int positionItem, int positionData) {
        final ArticleModel itemObject = (ArticleModel) mItemList.get(positionData);
        final Article2ItemHolder itemHolder = (Article2ItemHolder) holderItem;

        RequestImageHelper.loadThumbnail(itemHolder.imageViewThumbnail, itemObject.image, mWidthThumbnail);
        itemHolder.textViewTitle.setText(itemObject.title);
        // category is dereferenced here, so every ArticleModel in the list needs a non-null
        // category.
        itemHolder.textViewCategory.setText(itemObject.category.name);
        itemHolder.textViewPublishedDate.setText(itemObject.upload_time);

        // The listener is replaced on every bind, so a reused holder opens the article it now
        // shows; the extras carry the same type and content id keys as the larger article card.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("type", Constants.detailValue);
                intent.putExtra("contentid", itemObject.id);
                mContext.startActivity(intent);
            }
        });
    }
}
