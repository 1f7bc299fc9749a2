/*
 * Fills article cards from a list of ArticleModel with a thumbnail, author avatar, view, like and
 * comment counts, a type label, a category colour and name, a date, a title and a strip of member
 * avatars from article_log. Each tap builds an Intent for the profile, like list, comment list or
 * detail screen. Each Intent is given FLAG_ACTIVITY_NEW_TASK, which Android requires when the
 * starting context is not an Activity. Each view's visibility and listener is set on every bind,
 * so a reused holder drops what it showed for an earlier article. The pixel widths are read once
 * in the constructor and passed to RequestImageHelper as the requested image sizes.
 */
package talvilix.app.cj.view.adapter.content;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import talvilix.app.cj.R;
import talvilix.app.cj.helper.Constants;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.helper.network.RequestImageHelper;
import talvilix.app.cj.models.response.base.ArticleModel;
import talvilix.app.cj.models.response.base.Member2Model;
import talvilix.app.cj.view.activity.content.detail.CommentActivity;
import talvilix.app.cj.view.activity.content.detail.DetailActivity;
import talvilix.app.cj.view.activity.content.detail.LikeActivity;
import talvilix.app.cj.view.activity.user.profile.ProfileActivity;
import talvilix.app.cj.view.activity.user.profile.ProfileOtherActivity;
import talvilix.app.cj.view.adapter.base.BaseRecyclerAdapter;
import talvilix.app.cj.view.holder.Article1ItemHolder;
import talvilix.app.cj.view.holder.BaseItemHolder;

public class Article1RecyclerAdapter extends BaseRecyclerAdapter {

    /** Image width */
    private int mWidthThumbnail, mWidthAvatar, mWidthAvatarMember;

    /**
     * Initialize data adapter
     *
     * @param itemList list of article item model
     */
    public Article1RecyclerAdapter(ArrayList<ArticleModel> itemList) {
        // mContext is read right after super returns, so the base constructor has to have set it
        // before these resource lookups.
        super(itemList);

        // image width
        mWidthThumbnail = mContext.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_large);
        mWidthAvatar = mContext.getResources().getDimensionPixelSize(R.dimen.image_avatar_small);
        mWidthAvatarMember = mContext.getResources().getDimensionPixelSize(R.dimen.image_avatar_extra_small);
    }

    @Override
    protected BaseItemHolder onCreateViewHolderItem(ViewGroup parent, int viewType) {
        // Inflating with parent and attachToRoot false keeps the parent's layout params and leaves
        // attaching to RecyclerView.
        return new Article1ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_article_1, parent, false));
    }

    @Override
    protected void onBindViewHolderItem(BaseItemHolder holderItem, int positionItem, int positionData) {
        final ArticleModel itemObject = (ArticleModel) mItemList.get(positionData);
        final Article1ItemHolder itemHolder = (Article1ItemHolder) holderItem;

        RequestImageHelper.loadThumbnail(itemHolder.imageViewThumbnail, itemObject.image, mWidthThumbnail);
        // member.pict is used when it is not null; otherwise member.picture is used.
        RequestImageHelper.loadAvatar(itemHolder.imageViewAvatar, (itemObject.member.pict != null) ? itemObject.member.pict : itemObject.member.picture, mWidthAvatar);
        itemHolder.imageViewAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;

                // The member id is turned into a string and compared with the session "userId". A
                // match opens ProfileActivity with no extra; any other id opens
                // ProfileOtherActivity with the id under "userId".
                if (String.valueOf(itemObject.member.id).equals(PreferenceHelper.getInstance().getSessionString("userId"))) {
                    intent = new Intent(mContext, ProfileActivity.class);
                } else {
                    intent = new Intent(mContext, ProfileOtherActivity.class);
                    intent.putExtra("userId", itemObject.member.id);
                }

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);

            }
        });
        // When article_log is present its total is shown even if it is empty. Otherwise totalview
        // is shown only when it is neither null nor "", and the view is hidden if not.
        if (itemObject.article_log != null) {
            itemHolder.textViewTotalView.setText(itemObject.article_log.total);
            itemHolder.textViewTotalView.setVisibility(View.VISIBLE);
        } else {
            if (itemObject.totalview != null && !itemObject.totalview.equals(""))
            {
                itemHolder.textViewTotalView.setText(itemObject.totalview);
                itemHolder.textViewTotalView.setVisibility(View.VISIBLE);
            } else {
                itemHolder.textViewTotalView.setVisibility(View.GONE);
            }
        }
        if (itemObject.article_log != null) {
            // Likes follow the same rule as views, using article_log.total_like or else totallike.
            itemHolder.textViewTotalLike.setText(itemObject.article_log.total_like);
            itemHolder.textViewTotalLike.setVisibility(View.VISIBLE);
        } else {
            if (itemObject.totallike != null && !itemObject.totallike.equals("")) {
                itemHolder.textViewTotalLike.setText(itemObject.totallike);
                itemHolder.textViewTotalLike.setVisibility(View.VISIBLE);
            } else {
                itemHolder.textViewTotalLike.setVisibility(View.GONE);
            }
        }
        // Tapping the like count opens LikeActivity with the article id under "id".
        itemHolder.textViewTotalLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, LikeActivity.class);
                intent.putExtra("id", itemObject.id);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);

            }
        });

        // The comment count is always set and keeps whatever visibility the layout gives it.
        itemHolder.textViewTotalComment.setText(itemObject.totalcomment);
        itemHolder.textViewTotalComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, CommentActivity.class);
                intent.putExtra("id", itemObject.id);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);

            }
        });

        // Best of the week / month
        if (itemObject.article_type != null && itemObject.article_type.length() > 0) {
            // The "VOTW" and "VOTM" codes are matched without regard to case, so "votw" shows
            // "Best Of The Week". Any other non-empty code is shown as it is, and a null or empty
            // code hides the label.
            String articleType;
            if (itemObject.article_type.equalsIgnoreCase("VOTW")) {
                articleType = "Best Of The Week";
            } else if (itemObject.article_type.equalsIgnoreCase("VOTM")) {
                articleType = "Best Of The Month";
            } else {
                articleType = itemObject.article_type;
            }

            itemHolder.textViewType.setText(articleType);

            itemHolder.textViewType.setVisibility(View.VISIBLE);
        } else {
            itemHolder.textViewType.setVisibility(View.GONE);
        }

        // category color
        String strColor = itemObject.category.color;
        // category.color must be a string Color.parseColor accepts, such as "#FF5722"; anything
        // else throws IllegalArgumentException while the row is bound.
        int color = Color.parseColor(strColor);
        itemHolder.viewDivider.setBackgroundColor(color);

        // publish & category
        String strCategory = " "+ itemObject.category.name;
        // The category text is prefixed with a space and tinted the same colour as the divider.
        itemHolder.textViewCategory.setText(strCategory);
        itemHolder.textViewCategory.setTextColor(color);

        itemHolder.textViewPublishedDate.setText(itemObject.upload_time);
        itemHolder.textViewTitle.setText(itemObject.title);

        // This is the number of members in article_log, or 0 when there is no log.
        final int totalArticleLog = (itemObject.article_log == null) ? 0 : itemObject.article_log.members.size();
        // The slot count comes from the avatar list, and imageViewActivityMember is read at the
        // same indexes, so it needs at least this many entries.
        final int totalImageViewAvatarMember = itemHolder.imageViewAvatarMember.size();

        // With no members, slots are hidden from the start until the first slot that is already
        // GONE. The early break relies on every slot after a hidden one being hidden too, which
        // the tail-hiding loop below keeps true.
        if (totalArticleLog <= 0) {
            for (int index = 0; index < totalImageViewAvatarMember; index++) {
                ImageView imageViewAvatarMemberTemp = itemHolder.imageViewAvatarMember.get(index);
                ImageView imageViewActivityMemberTemp = itemHolder.imageViewActivityMember.get(index);

                if (imageViewAvatarMemberTemp.getVisibility() == View.GONE) {
                    break;
                }

                imageViewAvatarMemberTemp.setVisibility(View.GONE);
                imageViewAvatarMemberTemp.setOnClickListener(null);
                imageViewActivityMemberTemp.setVisibility(View.GONE);
            }
        } else {
            // Slots up to the smaller of the slot and member counts are filled. For example, 5
            // slots and 3 members fill slots 0 to 2, and the loop below hides slots 3 and 4.
            for (int index = 0; (index < totalImageViewAvatarMember && index < totalArticleLog); index++) {
                final Member2Model singleUserModel = itemObject.article_log.members.get(index);

                ImageView imageViewAvatarMemberTemp = itemHolder.imageViewAvatarMember.get(index);
                imageViewAvatarMemberTemp.setVisibility(View.VISIBLE);
                RequestImageHelper.loadAvatar(imageViewAvatarMemberTemp, singleUserModel.image_user, mWidthAvatarMember);
                // The last slot is reached only when there are at least as many members as slots.
                // It opens the like list for the article instead of a profile.
                if (index == totalImageViewAvatarMember - 1) {
                    imageViewAvatarMemberTemp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, LikeActivity.class);
                            intent.putExtra("id", itemObject.id);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);

                        }
                    });
                } else {
                    imageViewAvatarMemberTemp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent;

                            // This uses the same own-or-other profile rule as the author avatar,
                            // applied to this member's id.
                            if (String.valueOf(singleUserModel.id).equals(PreferenceHelper.getInstance().getSessionString("userId"))) {
                                intent = new Intent(mContext, ProfileActivity.class);
                            } else {
                                intent = new Intent(mContext, ProfileOtherActivity.class);
                                intent.putExtra("userId", singleUserModel.id);
                            }

                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);

                        }
                    });
                }

                ImageView imageViewActivityMemberTemp = itemHolder.imageViewActivityMember.get(index);
                imageViewActivityMemberTemp.setVisibility(View.VISIBLE);

                // last index image
                if (index == totalImageViewAvatarMember - 1) {
                    // The last slot shows the more icon and a liked member shows the like icon.
                    // Any other slot has its drawable cleared, so an icon from an earlier bind
                    // does not stay.
                    imageViewActivityMemberTemp.setImageResource(R.drawable.ic_more);
                } else if (singleUserModel.like == 1) {
                    imageViewActivityMemberTemp.setImageResource(R.drawable.ic_like);
                } else {
                    imageViewActivityMemberTemp.setImageDrawable(null);
                }
            }
            // Slots past the members are hidden, as a reused holder may still show an earlier
            // article's members in them.
            for (int index = totalArticleLog; index < totalImageViewAvatarMember; index++) {
                // When there are at least as many members as slots the loop does not run; for
                // example, with 7 members and 5 slots it starts at 7, past the bound.
                itemHolder.imageViewAvatarMember.get(index).setVisibility(View.GONE);
                itemHolder.imageViewAvatarMember.get(index).setOnClickListener(null);
                itemHolder.imageViewActivityMember.get(index).setVisibility(View.GONE);
            }
        }


        // Tapping the whole card opens DetailActivity with Constants.detailValue under "type" and
        // the article id under "contentid".
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DetailActivity.class);
                intent.putExtra("type", Constants.detailValue);
                intent.putExtra("contentid", itemObject.id);

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
    }
}
