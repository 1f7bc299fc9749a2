/*
 * Holds the views of one article row: three counters, title, category, date and four member
 * avatar/activity pairs. Each counter TextView gets a global-layout listener that sets its left
 * icon to a square sized from the view's own measured height, so the icon follows the text row.
 * The two member lists are filled in matching order, so index i in each belongs to the same slot.
 */
package talvilix.app.cj.view.holder;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import talvilix.app.cj.R;

public class Article1ItemHolder extends BaseItemHolder {

    // Common //
    public ImageView imageViewThumbnail;
    public ImageView imageViewAvatar;
    public TextView textViewTotalView;
    public TextView textViewTotalLike;
    public TextView textViewTotalComment;

    // Article1 //
    public TextView textViewType;
    public View viewDivider;
    public TextView textViewTitle;
    public TextView textViewCategory;
    public TextView textViewPublishedDate;
    /**
     * Indexes 0 to 2 hold the first three members and index 3 the "more" slot. Both lists always
     * get four entries, in the same slot order.
     */
    public ArrayList<ImageView> imageViewAvatarMember = new ArrayList<>();
    public ArrayList<ImageView> imageViewActivityMember = new ArrayList<>();

    public Article1ItemHolder(final View view) {
        super(view);

        // Common //
        imageViewThumbnail = (ImageView) view.findViewById(R.id.image_view_thumbnail);
        imageViewAvatar = (ImageView) view.findViewById(R.id.image_view_avatar);
        textViewTotalView = (TextView) view.findViewById(R.id.text_view_total_view);
        // The listener stays on the view tree, so it runs after every global layout pass, not just
        // once. Each run fetches the drawable again and sets it on the view.
        textViewTotalView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Drawable img = ContextCompat.getDrawable(view.getContext(), R.drawable.ic_total_view);
                // getDrawable can return null; in that case the counter keeps whatever left icon
                // it already had.
                if(img != null) {
                    // The side is the measured height minus twice the top padding, which treats
                    // bottom padding as equal to top. For example, a 48 px view with 8 px top
                    // padding gets a 32 by 32 icon. setCompoundDrawables draws the icon with
                    // exactly these bounds.
                    img.setBounds(0, 0, textViewTotalView.getMeasuredHeight() - (textViewTotalView.getPaddingTop() * 2), textViewTotalView.getMeasuredHeight() - (textViewTotalView.getPaddingTop() * 2));
                    textViewTotalView.setCompoundDrawables(img, null, null, null);
                }
            }
        });
        textViewTotalLike = (TextView) view.findViewById(R.id.text_view_total_like);
        // Same sizing as the view counter, using the like icon.
        textViewTotalLike.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Drawable img = ContextCompat.getDrawable(view.getContext(), R.drawable.ic_total_like);
                if(img != null) {
                    img.setBounds(0, 0, textViewTotalLike.getMeasuredHeight() - (textViewTotalLike.getPaddingTop() * 2), textViewTotalLike.getMeasuredHeight() - (textViewTotalLike.getPaddingTop() * 2));
                    textViewTotalLike.setCompoundDrawables(img, null, null, null);
                }
            }
        });
        textViewTotalComment = (TextView) view.findViewById(R.id.text_view_total_comment);
        // Same sizing again, using the comment icon.
        textViewTotalComment.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Drawable img = ContextCompat.getDrawable(view.getContext(), R.drawable.ic_total_comment);
                if(img != null) {
                    img.setBounds(0, 0, textViewTotalComment.getMeasuredHeight() - (textViewTotalComment.getPaddingTop() * 2), textViewTotalComment.getMeasuredHeight() - (textViewTotalComment.getPaddingTop() * 2));
                    textViewTotalComment.setCompoundDrawables(img, null, null, null);
                }
            }
        });

        // Article1 //
        textViewType = (TextView) view.findViewById(R.id.text_view_type);
        viewDivider = view.findViewById(R.id.view_divider);
        textViewTitle = (TextView) view.findViewById(R.id.text_view_title);
        textViewCategory = (TextView) view.findViewById(R.id.text_view_category);
        textViewPublishedDate = (TextView) view.findViewById(R.id.text_view_published_date);
        imageViewAvatarMember.add((ImageView) view.findViewById(R.id.image_view_avatar_member1));
        imageViewActivityMember.add((ImageView) view.findViewById(R.id.image_view_activity_member1));
        imageViewAvatarMember.add((ImageView) view.findViewById(R.id.image_view_avatar_member2));
        imageViewActivityMember.add((ImageView) view.findViewById(R.id.image_view_activity_member2));
        imageViewAvatarMember.add((ImageView) view.findViewById(R.id.image_view_avatar_member3));
        imageViewActivityMember.add((ImageView) view.findViewById(R.id.image_view_activity_member3));
        imageViewAvatarMember.add((ImageView) view.findViewById(R.id.image_view_avatar_member_more));
        imageViewActivityMember.add((ImageView) view.findViewById(R.id.image_view_activity_member_more));
    }
}
