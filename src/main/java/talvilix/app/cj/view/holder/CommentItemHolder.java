/*
 * Holds the avatar, author, comment and date views of one comment row. It also puts an icon to the
 * right of the author name, sized from the name's own measured height after each layout pass.
 */
package talvilix.app.cj.view.holder;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import talvilix.app.cj.ApplicationMain;
import talvilix.app.cj.R;

public class CommentItemHolder extends BaseItemHolder {
    public ImageView imageViewUserAvatar;
    public TextView textViewAuthor;
    public TextView textViewComment;
    public TextView textViewPublishedDate;

    public CommentItemHolder(View view) {
        super(view);

        imageViewUserAvatar = (ImageView) view.findViewById(R.id.image_view_avatar);
        textViewAuthor = (TextView) view.findViewById(R.id.text_view_author);
        textViewComment = (TextView) view.findViewById(R.id.text_view_comment);
        textViewPublishedDate = (TextView) view.findViewById(R.id.text_view_published_date);

        textViewAuthor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                // The drawable is loaded with ApplicationMain's instance as the context, not the
                // row view's context.
                Drawable img = ContextCompat.getDrawable(ApplicationMain.getInstance(), R.drawable.selector_text_view_verified);
                // Same square sizing as the article counters: height minus twice the top padding.
                // For example, 40 px with 6 px padding gives a 28 by 28 icon.
                img.setBounds(0, 0, textViewAuthor.getMeasuredHeight() - (textViewAuthor.getPaddingTop() * 2), textViewAuthor.getMeasuredHeight() - (textViewAuthor.getPaddingTop() * 2));
                textViewAuthor.setCompoundDrawables(null, null, img, null);
            }
        });
    }
}
