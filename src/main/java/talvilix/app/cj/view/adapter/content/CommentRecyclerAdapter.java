/*
 * Binds a list of comments into rows showing the commenter's avatar, camel-cased name, comment
 * text and publish date. Tapping the avatar opens a profile screen that depends on whether the
 * commenter is the signed-in user. Item holders are inflated from one layout, and each bind reads
 * the model at positionData from the list given to the superclass.
 */
package talvilix.app.cj.view.adapter.content;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import talvilix.app.cj.R;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.helper.TextHelper;
import talvilix.app.cj.helper.network.RequestImageHelper;
import talvilix.app.cj.models.response.base.CommentModel;
import talvilix.app.cj.view.activity.user.profile.ProfileActivity;
import talvilix.app.cj.view.activity.user.profile.ProfileOtherActivity;
import talvilix.app.cj.view.adapter.base.BaseRecyclerAdapter;
import talvilix.app.cj.view.holder.BaseItemHolder;
import talvilix.app.cj.view.holder.CommentItemHolder;

public class CommentRecyclerAdapter extends BaseRecyclerAdapter{
    /**
     * Runs after the superclass constructor returns, so it relies on mContext already being set by
     * then; holds the avatar size in pixels passed to the image loader.
     */
    int mWidthAvatar = mContext.getResources().getDimensionPixelSize(R.dimen.image_avatar_small);

    public CommentRecyclerAdapter(ArrayList<CommentModel> itemList){
        super(itemList);
    }

    @Override
    protected BaseItemHolder onCreateViewHolderItem(final ViewGroup parent, int viewType) {
        return new CommentItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_comment, parent, false));
    }

    @Override
    protected void onBindViewHolderItem(BaseItemHolder holder, int positionItem, final int positionData) {
        // The list is untyped in the superclass, so every element must be a CommentModel or this
        // cast throws.
        final CommentModel itemObject = (CommentModel) mItemList.get(positionData);

        final CommentItemHolder itemHolder = (CommentItemHolder) holder;

        RequestImageHelper.loadAvatar(itemHolder.imageViewUserAvatar, itemObject.member.picture, mWidthAvatar);

        itemHolder.imageViewUserAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Compares the commenter's id with the session "userId"; a match opens the
                // signed-in user's own profile with no extra, and anything else opens the
                // other-user profile keyed by that id.
                if(itemObject.member.id.equals(PreferenceHelper.getInstance().getSessionString("userId"))){
                    intent = new Intent(mContext, ProfileActivity.class);
                } else {
                    intent = new Intent(mContext, ProfileOtherActivity.class);
                    intent.putExtra("userId", itemObject.member.id);
                }
                // Required so startActivity works when mContext is not an Activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        itemHolder.textViewAuthor.setText(TextHelper.setCamelCase(itemObject.member.name));
        itemHolder.textViewComment.setText(itemObject.comments);
        itemHolder.textViewPublishedDate.setText(itemObject.publishdate);

        // Set in both branches because holders are recycled, so a row reused from a verified
        // author would otherwise keep the activated look; verified must not be null since equals
        // is called on it.
        if(itemObject.member.verified.equals("1")){
            itemHolder.textViewAuthor.setActivated(true);
        } else {
            itemHolder.textViewAuthor.setActivated(false);
        }
    }
}
