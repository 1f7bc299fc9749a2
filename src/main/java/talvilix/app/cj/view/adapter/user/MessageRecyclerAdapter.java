/*
 * Shows a list of message threads, one row per entry, on top of BaseRecyclerAdapter. Each row
 * shows the entry's user avatar and the text and date of the first message in its item list.
 * Tapping the avatar opens a profile screen, and tapping anywhere else on the row opens the
 * message detail screen for that user.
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
import talvilix.app.cj.models.response.message.MessageListModel;
import talvilix.app.cj.view.activity.user.message.DetailMessageActivity;
import talvilix.app.cj.view.activity.user.profile.ProfileActivity;
import talvilix.app.cj.view.activity.user.profile.ProfileOtherActivity;
import talvilix.app.cj.view.adapter.base.BaseRecyclerAdapter;
import talvilix.app.cj.view.holder.BaseItemHolder;
import talvilix.app.cj.view.holder.MessageItemHolder;

public class MessageRecyclerAdapter extends BaseRecyclerAdapter {

    /**
     * Field initializers run after the superclass constructor returns, so this needs mContext to
     * be set by BaseRecyclerAdapter's constructor by then.
     */
    private int mWidthAvatar = mContext.getResources().getDimensionPixelSize(R.dimen.image_avatar_small);

    public MessageRecyclerAdapter(ArrayList<MessageListModel.ItemModel> dataList) {
        super(dataList);
    }

    @Override
    protected BaseItemHolder onCreateViewHolderItem(ViewGroup parent, int viewType) {
        return new MessageItemHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_message, parent, false));
    }

    @Override
    protected void onBindViewHolderItem(BaseItemHolder holder, int positionItem, int positionData) {
        // The entry is read from mItemList by the data index, not by the item index passed
        // alongside it.
        final MessageListModel.ItemModel itemObject = (MessageListModel.ItemModel) mItemList.get(positionData);
        MessageItemHolder itemHolder = (MessageItemHolder) holder;

        // Load avatar
        RequestImageHelper.loadAvatar(itemHolder.imageViewUserAvatar1, itemObject.imageuser, mWidthAvatar);
        itemHolder.imageViewUserAvatar1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                // When id_user matches the session "userId", the user's own profile opens with no
                // extra; any other id opens the other-user profile with that id as "userId". A
                // null id_user would throw here.
                if (itemObject.id_user.equals(PreferenceHelper.getInstance().getSessionString("userId"))) {
                    intent = new Intent(mContext, ProfileActivity.class);
                } else {
                    intent = new Intent(mContext, ProfileOtherActivity.class);
                    intent.putExtra("userId", itemObject.id_user);
                }
                // NEW_TASK lets startActivity work even when mContext is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        // Set text
        itemHolder.textViewMessage1.setText(itemObject.item.get(0).message);
        // Like the message text above, the date comes from element 0 of item, so an entry with an
        // empty item list throws during binding.
        itemHolder.textViewPublishedDate1.setText(itemObject.item.get(0).messagedate);

        // Set click item
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DetailMessageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The detail screen gets the conversation partner's id under "friend_id", the same
                // id_user used for the avatar.
                intent.putExtra("friend_id", itemObject.id_user);
                mContext.startActivity(intent);
            }
        });
    }
}
