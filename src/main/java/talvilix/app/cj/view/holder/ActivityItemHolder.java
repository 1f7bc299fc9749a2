/*
 * Looks up the views of one activity row once, when the holder is created. An adapter can then
 * fill the avatar, activity icon, info text, date and thumbnail without searching the layout on
 * every bind.
 */
package talvilix.app.cj.view.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import talvilix.app.cj.R;

public class ActivityItemHolder extends BaseItemHolder {
    // Common //
    public ImageView imageViewAvatar;

    // Activity //
    public ImageView imageViewActivity;
    public TextView textViewInfo;
    public TextView textViewPublishedDate;
    public ImageView imageViewThumbnail;

    public ActivityItemHolder(View view) {
        super(view);

        // Common //
        imageViewAvatar = (ImageView) view.findViewById(R.id.image_view_avatar);

        // Activity //
        imageViewActivity = (ImageView) view.findViewById(R.id.image_view_activity);
        // Each lookup depends on the row layout holding that id; findViewById returns null for a
        // missing id, and that field then stays null.
        textViewInfo = (TextView) view.findViewById(R.id.text_view_info);
        textViewPublishedDate = (TextView) view.findViewById(R.id.text_view_published_date);
        imageViewThumbnail = (ImageView) view.findViewById(R.id.image_view_thumbnail);
    }
}
