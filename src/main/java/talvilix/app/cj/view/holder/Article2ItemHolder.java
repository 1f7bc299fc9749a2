/*
 * Keeps the thumbnail, title, category and date views of a plainer article row. They are found
 * once at construction, so binding only sets their content.
 */
package talvilix.app.cj.view.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import talvilix.app.cj.R;

public class Article2ItemHolder extends BaseItemHolder {
    public ImageView imageViewThumbnail;
    public TextView textViewTitle;
    public TextView textViewCategory;
    public TextView textViewPublishedDate;

    public Article2ItemHolder(View view) {
        super(view);
        imageViewThumbnail = (ImageView) view.findViewById(R.id.image_view_thumbnail);
        textViewTitle = (TextView) view.findViewById(R.id.text_view_title);
        textViewCategory = (TextView) view.findViewById(R.id.text_view_category);
        textViewPublishedDate = (TextView) view.findViewById(R.id.text_view_published_date);
    }
}
