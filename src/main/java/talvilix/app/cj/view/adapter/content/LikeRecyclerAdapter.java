/*
 * Binds a list of members into rows with avatar, camel-cased name, a like icon and a verified
 * state, where tapping a row opens that member's profile. Each bind reads the Member2Model at
 * positionData, and the click handler captures that model to pick between the own-profile and
 * other-profile screens.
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
import talvilix.app.cj.models.response.base.Member2Model;
import talvilix.app.cj.view.activity.user.profile.ProfileActivity;
import talvilix.app.cj.view.activity.user.profile.ProfileOtherActivity;
import talvilix.app.cj.view.adapter.base.BaseRecyclerAdapter;
import talvilix.app.cj.view.holder.BaseItemHolder;
import talvilix.app.cj.view.holder.LikeItemHolder;

public class LikeRecyclerAdapter extends BaseRecyclerAdapter {
    /**
     * Avatar size in pixels for the image loader; the initializer runs after the superclass
     * constructor, so mContext must already be set.
     */
    private int mWidthAvatar = mContext.getResources().getDimensionPixelSize(R.dimen.image_avatar_small);

    public LikeRecyclerAdapter(ArrayList<Member2Model> itemList){
        super(itemList);
    }

    @Override
    protected BaseItemHolder onCreateViewHolderItem(ViewGroup parent, int viewType) {
        return new LikeItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_like, parent, false));
    }

    @Override
    protected void onBindViewHolderItem(BaseItemHolder holder, int positionItem, final int positionData) {
        final Member2Model itemObject = (Member2Model) mItemList.get(positionData);

        LikeItemHolder itemHolder = (LikeItemHolder) holder;

        RequestImageHelper.loadAvatar(itemHolder.imageViewUserAvatar, itemObject.image_user, mWidthAvatar);

        itemHolder.textViewUsername.setText(TextHelper.setCamelCase(itemObject.name));

        // Only a like value of exactly 1 shows the like icon; resource 0 clears the background so
        // a recycled row does not keep an earlier icon.
        if(itemObject.like ==1){
            itemHolder.imageViewUserActivity.setBackgroundResource(R.drawable.ic_like);
        } else {
            itemHolder.imageViewUserActivity.setBackgroundResource(0);
        }

        // Both states are set explicitly for the same recycling reason; verified must be non-null
        // because equals is called on it.
        if(itemObject.verified.equals("1")){
            itemHolder.textViewUsername.setActivated(true);
        } else {
            itemHolder.textViewUsername.setActivated(false);
        }

        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // A match with the session "userId" opens the user's own profile with no extra;
                // any other id goes to the other-user profile with that id passed as "userId".
                if(itemObject.id.equals(PreferenceHelper.getInstance().getSessionString("userId"))){
                    intent = new Intent(mContext, ProfileActivity.class);
                } else {
                    intent = new Intent(mContext, ProfileOtherActivity.class);
                    intent.putExtra("userId", itemObject.id);
                }
                // Lets startActivity run from a non-Activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
    }
}
