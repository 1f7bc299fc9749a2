/*
 * Shows notifications as rows with the actor's avatar, a message and a date, then uses thread_type
 * to pick the activity icon and what a tap does. Article types show the thumbnail, set an icon for
 * that type and send taps through setClickDetailVideo to the content detail screen for object_id.
 * "user-follow" and "user-message" hide the thumbnail, load user_image into the icon slot and open
 * a profile or a message thread for actor_id. Two avatar sizes are read from dimension resources
 * when the adapter is built.
 */
package talvilix.app.cj.view.adapter.user;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import talvilix.app.cj.R;
import talvilix.app.cj.helper.Constants;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.helper.network.RequestImageHelper;
import talvilix.app.cj.models.response.NotificationListModel;
import talvilix.app.cj.view.activity.content.detail.DetailActivity;
import talvilix.app.cj.view.activity.user.message.DetailMessageActivity;
import talvilix.app.cj.view.activity.user.profile.ProfileActivity;
import talvilix.app.cj.view.activity.user.profile.ProfileOtherActivity;
import talvilix.app.cj.view.adapter.base.BaseRecyclerAdapter;
import talvilix.app.cj.view.holder.ActivityItemHolder;
import talvilix.app.cj.view.holder.BaseItemHolder;

public class NotificationRecyclerAdapter extends BaseRecyclerAdapter {

    /**
     * The pixel sizes for the main avatar and for the smaller avatar placed in the icon slot. Both
     * need mContext to be set by the superclass constructor first, because field initializers run
     * after it.
     */
    private int mWidthAvatar = mContext.getResources().getDimensionPixelSize(R.dimen.image_avatar_small);
    private int mWidthAvatarSmall = mContext.getResources().getDimensionPixelSize(R.dimen.image_avatar_extra_small);

    public NotificationRecyclerAdapter(ArrayList<NotificationListModel.ResultModel.NotificationModel> dataList) {
        super(dataList);
    }

    @Override
    protected BaseItemHolder onCreateViewHolderItem(ViewGroup parent, int viewType) {
        return new ActivityItemHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_notification, parent, false));
    }

    @Override
    protected void onBindViewHolderItem(BaseItemHolder holder, int positionItem, int positionData) {
        final NotificationListModel.ResultModel.NotificationModel itemObject
                = (NotificationListModel.ResultModel.NotificationModel) mItemList.get(positionData);
        ActivityItemHolder itemHolder = (ActivityItemHolder) holder;

        // Load avatar
        RequestImageHelper.loadAvatar(itemHolder.imageViewAvatar, itemObject.actor_image, mWidthAvatar);

        // Set info text
        itemHolder.textViewInfo.setText(itemObject.message);
        itemHolder.textViewPublishedDate.setText(itemObject.since_date);

        // A null thread_type throws NullPointerException when a String switch runs. A type with no
        // matching case changes nothing, so the recycled holder keeps the previous row's icon,
        // thumbnail visibility and click listener.
        switch (itemObject.thread_type){
            // Every case sets the thumbnail visibility itself, because a recycled holder may still
            // have it GONE from an earlier user notification.
            case "article-comment":
                itemHolder.imageViewThumbnail.setVisibility(View.VISIBLE);
                itemHolder.imageViewActivity.setImageResource(R.drawable.ic_notification_comment);
                setClickDetailVideo(itemHolder.itemView, itemObject.thread_type, itemObject.object_id);
                break;
            case "article-view":
                itemHolder.imageViewThumbnail.setVisibility(View.VISIBLE);
                itemHolder.imageViewActivity.setImageResource(R.drawable.ic_media_play);
                setClickDetailVideo(itemHolder.itemView, itemObject.thread_type, itemObject.object_id);
                break;
            case "article-like":
                itemHolder.imageViewThumbnail.setVisibility(View.VISIBLE);
                itemHolder.imageViewActivity.setImageResource(R.drawable.ic_like);
                setClickDetailVideo(itemHolder.itemView, itemObject.thread_type, itemObject.object_id);
                break;
            // Here imageViewActivity shows an avatar at the extra-small size instead of a drawable
            // icon.
            case "user-follow":
                itemHolder.imageViewThumbnail.setVisibility(View.GONE);
                RequestImageHelper.loadAvatar(itemHolder.imageViewActivity, itemObject.user_image, mWidthAvatarSmall);
                itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent;
                        // An actor who matches the session "userId" opens the user's own profile.
                        // Anyone else opens the other-user profile with actor_id as "userId".
                        if (itemObject.actor_id.equals(PreferenceHelper.getInstance().getSessionString("userId"))) {
                            intent = new Intent(mContext, ProfileActivity.class);
                        } else {
                            intent = new Intent(mContext, ProfileOtherActivity.class);
                            intent.putExtra("userId", itemObject.actor_id);
                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
                break;
            case "article-share":
                itemHolder.imageViewThumbnail.setVisibility(View.VISIBLE);
                itemHolder.imageViewActivity.setImageResource(R.drawable.ic_action_menu_share);
                setClickDetailVideo(itemHolder.itemView, itemObject.thread_type, itemObject.object_id);
                break;
            // "article-approved", "article-published" and "article-publishtv" all show the same
            // approve icon and open the same detail screen.
            case "article-approved":
                itemHolder.imageViewThumbnail.setVisibility(View.VISIBLE);
                itemHolder.imageViewActivity.setImageResource(R.drawable.ic_notification_approve);
                setClickDetailVideo(itemHolder.itemView, itemObject.thread_type, itemObject.object_id);
                break;
            case "article-published":
                itemHolder.imageViewThumbnail.setVisibility(View.VISIBLE);
                itemHolder.imageViewActivity.setImageResource(R.drawable.ic_notification_approve);
                setClickDetailVideo(itemHolder.itemView, itemObject.thread_type, itemObject.object_id);
                break;
            case "article-publishtv":
                itemHolder.imageViewThumbnail.setVisibility(View.VISIBLE);
                itemHolder.imageViewActivity.setImageResource(R.drawable.ic_notification_approve);
                setClickDetailVideo(itemHolder.itemView, itemObject.thread_type, itemObject.object_id);
                break;
            // The message thread opens with actor_id as "friend_id", matching the key the message
            // list uses.
            case "user-message":
                itemHolder.imageViewThumbnail.setVisibility(View.GONE);
                RequestImageHelper.loadAvatar(itemHolder.imageViewActivity, itemObject.user_image, mWidthAvatarSmall);
                itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, DetailMessageActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("friend_id", itemObject.actor_id);
                        mContext.startActivity(intent);
                    }
                });
                break;
        }
    }

    /**
     * Replaces any earlier click listener on the view with one that starts DetailActivity. The
     * intent carries "contentid" set to id and "type" set to Constants.detailValue, whatever the
     * notification type.
     */
    private void setClickDetailVideo(View view, final String behavior, final String id) {
        view.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("type", Constants.detailValue);
                intent.putExtra("contentid", id);
                mContext.startActivity(intent);
            }
        });
    }
}
