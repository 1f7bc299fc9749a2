/*
 * Builds one card per position from the held article list and returns the card view itself as the
 * page key. isViewFromObject matches a page by that identity, and destroyItem removes the same
 * view from the container. A tap on a card starts DetailActivity from the application context with
 * the article's id.
 */
package talvilix.app.cj.view.adapter.content;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import talvilix.app.cj.ApplicationMain;
import talvilix.app.cj.R;
import talvilix.app.cj.helper.Constants;
import talvilix.app.cj.helper.network.RequestImageHelper;
import talvilix.app.cj.models.response.base.ArticleModel;
import talvilix.app.cj.view.activity.content.detail.DetailActivity;

/**
 * Pager of article cards (thumbnail and title) inside a group row. A tap opens the article.
 */
public class ArticlePagerAdapter extends PagerAdapter {

    /**
     * The caller's list instance is kept, so a change to it must be followed by
     * notifyDataSetChanged.
     */
    private ArrayList<ArticleModel> mArticles;

    /** Image width */
    private int mWidthThumbnail;

    public ArticlePagerAdapter(ArrayList<ArticleModel> articles) {
        mArticles = articles;
        // Read once in pixels, so every card asks the image loader for the same width.
        mWidthThumbnail = ApplicationMain.getInstance().getResources().getDimensionPixelSize(R.dimen.image_thumbnail_large);
    }

    @Override
    public int getCount() {
        return mArticles.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final ArticleModel itemObject = mArticles.get(position);

        // attachToRoot is false because the adapter adds the view to the container itself before
        // returning it.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_pager_article, container, false);
        ImageView imageViewThumbnail = (ImageView) view.findViewById(R.id.image_view_thumbnail);
        TextView textViewTitle = (TextView) view.findViewById(R.id.text_view_title);

        RequestImageHelper.loadThumbnail(imageViewThumbnail, itemObject.image, mWidthThumbnail);
        textViewTitle.setText(itemObject.title);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ApplicationMain.getInstance(), DetailActivity.class);
                // Type 1 tells DetailActivity that "contentid" is an article id.
                intent.putExtra("type", Constants.detailValue);
                intent.putExtra("contentid", itemObject.id);

                // The application context has no task of its own, so starting an activity from it
                // needs FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ApplicationMain.getInstance().startActivity(intent);
            }
        });

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
