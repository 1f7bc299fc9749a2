/*
 * Shows a message thread in which each row holds two sets of avatar, text and date views. Messages
 * whose sender id equals the signed-in user's id fill the first set, and all others fill the
 * second. Each bind shows one set and hides the other, so a recycled row never keeps the layout of
 * its previous message. Tapping either avatar opens the signed-in user's own profile or the
 * sender's profile.
 */
package talvilix.app.cj.view.adapter.user;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import talvilix.app.cj.R;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.helper.network.RequestImageHelper;
import talvilix.app.cj.models.response.message.MessageDetailModel;
import talvilix.app.cj.view.activity.user.profile.ProfileActivity;
import talvilix.app.cj.view.activity.user.profile.ProfileOtherActivity;
import talvilix.app.cj.view.adapter.base.BaseRecyclerAdapter;
import talvilix.app.cj.view.holder.BaseItemHolder;
import talvilix.app.cj.view.holder.MessageItemHolder;

public class MessageDetailRecyclerAdapter extends BaseRecyclerAdapter {

    /**
     * Small-avatar dimension in pixels, used as the load size for both avatar slots.
     */
    private int mWidthAvatar;

    public MessageDetailRecyclerAdapter(ArrayList<MessageDetailModel.Message> itemList) {
        super(itemList);
        mWidthAvatar = mContext.getResources().getDimensionPixelSize(R.dimen.image_avatar_small);
    }

    @Override
    protected BaseItemHolder onCreateViewHolderItem(ViewGroup parent, int viewType) {
        return new MessageItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_message, parent, false));
    }

    @Override
    protected void onBindViewHolderItem(BaseItemHolder holder, int positionItem, final int positionData) {
        final MessageDetailModel.Message itemObject = (MessageDetailModel.Message) mItemList.get(positionData);
        MessageItemHolder itemHolder = (MessageItemHolder) holder;

        // The session user id is stored as a string and parsed to compare with the sender's int
        // id; a session value that is not a number throws NumberFormatException.
        if (itemObject.user.id == Integer.parseInt(PreferenceHelper.getInstance().getSessionString("userId"))) {
            // Bind user data
            RequestImageHelper.loadAvatar(itemHolder.imageViewUserAvatar1, itemObject.user.image_user, mWidthAvatar);

            itemHolder.textViewMessage1.setText(itemObject.text);
            itemHolder.textViewPublishedDate1.setText(itemObject.since_date);

            // The listener checks the sender against the session id again at tap time, so the
            // profile screen chosen follows the session at that moment.
            itemHolder.imageViewUserAvatar1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i;
                    if (itemObject.user.id == Integer.parseInt(PreferenceHelper.getInstance().getSessionString("userId"))) {
                        i = new Intent(mContext, ProfileActivity.class);
                    } else {
                        i = new Intent(mContext, ProfileOtherActivity.class);
                        // ProfileOtherActivity takes the id as a string extra, so the int id is
                        // converted first.
                        i.putExtra("userId", String.valueOf(itemObject.user.id));
                    }
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(i);
                }
            });

            // Layout setting
            itemHolder.imageViewUserAvatar1.setVisibility(View.VISIBLE);
            // Both sides' visibility is set on every bind because the same holder may have shown
            // the other side before.
            itemHolder.textViewMessage1.setVisibility(View.VISIBLE);
            itemHolder.textViewPublishedDate1.setVisibility(View.VISIBLE);

            itemHolder.imageViewUserAvatar2.setVisibility(View.GONE);
            itemHolder.textViewMessage2.setVisibility(View.GONE);
            itemHolder.textViewPublishedDate2.setVisibility(View.GONE);
        } else {
            // Bind user data
            RequestImageHelper.loadAvatar(itemHolder.imageViewUserAvatar2, itemObject.user.image_user, mWidthAvatar);

            // Messages from anyone else bind to the second set of views.
            itemHolder.textViewMessage2.setText(itemObject.text);
            itemHolder.textViewPublishedDate2.setText(itemObject.since_date);

            itemHolder.imageViewUserAvatar2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i;
                    if (itemObject.user.id == Integer.parseInt(PreferenceHelper.getInstance().getSessionString("userId"))) {
                        i = new Intent(mContext, ProfileActivity.class);
                    } else {
                        i = new Intent(mContext, ProfileOtherActivity.class);
                        // Same string conversion as for the first set, since ProfileOtherActivity
                        // reads the id as a string.
                        i.putExtra("userId", String.valueOf(itemObject.user.id));
                    }
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(i);
                }
            });

            // Layout setting
            itemHolder.imageViewUserAvatar1.setVisibility(View.GONE);
            // This mirrors the first branch: the second set is shown and the first hidden.
            itemHolder.textViewMessage1.setVisibility(View.GONE);
            itemHolder.textViewPublishedDate1.setVisibility(View.GONE);

            itemHolder.imageViewUserAvatar2.setVisibility(View.VISIBLE);
            itemHolder.textViewMessage2.setVisibility(View.VISIBLE);
            itemHolder.textViewPublishedDate2.setVisibility(View.VISIBLE);
        }
    }
}
