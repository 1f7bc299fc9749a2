/*
 * Caches two parallel sets of row views, each an avatar, a message text and a published date, all
 * found by id once in the constructor.
 */
package talvilix.app.cj.view.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import talvilix.app.cj.R;

public class MessageItemHolder extends BaseItemHolder {

    /**
     * Fields ending in 1 form one message block and those ending in 2 form the other. Each maps to
     * the layout id with the same suffix.
     */
    public ImageView imageViewUserAvatar1;
    public TextView textViewMessage1;
    public TextView textViewPublishedDate1;
    /**
     * Second block, filled the same way as the first but from the views whose ids end in 2.
     */
    public ImageView imageViewUserAvatar2;
    public TextView textViewMessage2;
    public TextView textViewPublishedDate2;

    public MessageItemHolder(View itemView) {
        super(itemView);

        imageViewUserAvatar1 = (ImageView) itemView.findViewById(R.id.image_view_avatar1);
        textViewMessage1 = (TextView) itemView.findViewById(R.id.text_view_message1);
        textViewPublishedDate1 = (TextView) itemView.findViewById(R.id.text_view_published_date1);
        imageViewUserAvatar2 = (ImageView) itemView.findViewById(R.id.image_view_avatar2);
        textViewMessage2 = (TextView) itemView.findViewById(R.id.text_view_message2);
        textViewPublishedDate2 = (TextView) itemView.findViewById(R.id.text_view_published_date2);

    }
}
