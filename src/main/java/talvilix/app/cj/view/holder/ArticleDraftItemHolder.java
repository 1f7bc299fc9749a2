/*
 * Keeps the views of one draft row: thumbnail, status text, upload progress bar, divider, title,
 * category, date and a delete control. They are found once at construction, so an adapter only
 * sets content and progress when it binds a row.
 */
package talvilix.app.cj.view.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import talvilix.app.cj.R;

public class ArticleDraftItemHolder extends BaseItemHolder {
    // Common //
    public ImageView imageViewThumbnail;
    public TextView textViewStatus;
    public ProgressBar progressBarUpload;
    public View viewDivider;
    public TextView textViewTitle;
    public TextView textViewCategory;
    public TextView textViewPublishedDate;
    /**
     * The delete control is cast to ImageView rather than Button. The layout's button_delete must
     * therefore be an ImageView or a subclass, or the cast throws ClassCastException.
     */
    public ImageView buttonDelete;

    public ArticleDraftItemHolder(View view) {
        super(view);

        // Common //
        imageViewThumbnail = (ImageView) view.findViewById(R.id.image_view_thumbnail);
        textViewStatus = (TextView) view.findViewById(R.id.text_view_status);
        progressBarUpload = (ProgressBar) view.findViewById(R.id.progress_bar_upload);
        viewDivider = view.findViewById(R.id.view_divider);
        textViewTitle = (TextView) view.findViewById(R.id.text_view_title);
        textViewCategory = (TextView) view.findViewById(R.id.text_view_category);
        textViewPublishedDate = (TextView) view.findViewById(R.id.text_view_published_date);
        buttonDelete = (ImageView) view.findViewById(R.id.button_delete);
    }
}
