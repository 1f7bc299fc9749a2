/*
 * Shows users as rows with an avatar, a camel-cased username, a follow or unfollow button and a
 * verified marker, and sends follow changes to the server. A button tap stores the row's data
 * index and button. doFollow then shows a loader and calls UserController.follow. On success, the
 * callback writes the new status into both this adapter's list and the host activity's list at
 * that index, swaps the button image, logs the action and asks the activity to refresh. Status "0"
 * gets the follow button and status "1" gets the unfollow button.
 */
package talvilix.app.cj.view.adapter.user;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;

import talvilix.app.cj.R;
import talvilix.app.cj.controller.api.GeneralController;
import talvilix.app.cj.controller.api.UserController;
import talvilix.app.cj.helper.Constants;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.helper.TextHelper;
import talvilix.app.cj.helper.network.RequestImageHelper;
import talvilix.app.cj.models.response.base.Member3Model;
import talvilix.app.cj.models.response.user.FollowModel;
import talvilix.app.cj.models.response.user.UserList1Model;
import talvilix.app.cj.view.activity.base.BaseRecyclerActivity;
import talvilix.app.cj.view.activity.user.profile.ProfileActivity;
import talvilix.app.cj.view.activity.user.profile.ProfileOtherActivity;
import talvilix.app.cj.view.adapter.base.BaseRecyclerAdapter;
import talvilix.app.cj.view.dialog.LoaderDialog;
import talvilix.app.cj.view.holder.BaseItemHolder;
import talvilix.app.cj.view.holder.PeopleItemHolder;

public class PeopleRecyclerAdapter extends BaseRecyclerAdapter {

    /**
     * mSelectedButton and mSelectedData connect a button tap to its server response. Only one pair
     * is held at a time, so a second tap before the first reply overwrites them and that reply
     * updates the later row.
     */
    private Button mSelectedButton;
    private int mSelectedData;
    private int mWidthAvatar;
    private BaseRecyclerActivity mActivity;
    private LoaderDialog mLoaderDialog;

    public PeopleRecyclerAdapter(ArrayList<UserList1Model.ItemModel> itemList, BaseRecyclerActivity activity) {
        super(itemList);
        mActivity = activity;

        // mContext comes from the superclass constructor, which has already run by this point.
        mWidthAvatar = mContext.getResources().getDimensionPixelSize(R.dimen.image_avatar_small);
    }

    @Override
    protected BaseItemHolder onCreateViewHolderItem(ViewGroup parent, int viewType) {
        return new PeopleItemHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_people, parent, false));
    }

    @Override
    protected void onBindViewHolderItem(BaseItemHolder holder, int positionItem, int positionData) {
        // Each row binds the member nested in the list entry, not the entry itself.
        final Member3Model itemObject = ((UserList1Model.ItemModel) mItemList.get(positionData)).member;
        final PeopleItemHolder itemHolder = (PeopleItemHolder) holder;

        // Load avatar
        RequestImageHelper.loadAvatar(itemHolder.imageViewUserAvatar, itemObject.picture, mWidthAvatar);
        itemHolder.imageViewUserAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                if (itemObject.id.equals(PreferenceHelper.getInstance().getSessionString("userId"))) {
                    intent = new Intent(mContext, ProfileActivity.class);
                } else {
                    intent = new Intent(mContext, ProfileOtherActivity.class);
                    intent.putExtra("userId", itemObject.id);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        // Set username
        itemHolder.textViewUsername.setText(TextHelper.setCamelCase(itemObject.username));

        // Set activity button
        if(itemObject.status.equals("0")){
            // A status of "0" shows the follow image and sends action "0". A status that is
            // neither "0" nor "1" leaves the recycled button's previous image and listener in
            // place.
            itemHolder.buttonActivity.setBackgroundResource(R.drawable.ic_button_follow);
            itemHolder.buttonActivity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The data index and the button are stored before the request so the callback
                    // knows which entry and which view to update.
                    mSelectedData = positionData;
                    mSelectedButton = itemHolder.buttonActivity;
                    doFollow(itemObject.id, "0");
                }
            });
        } else if (itemObject.status.equals("1")){
            // A status of "1" shows the unfollow image and sends action "1".
            itemHolder.buttonActivity.setBackgroundResource(R.drawable.ic_button_unfollow);
            itemHolder.buttonActivity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectedData = positionData;
                    mSelectedButton = itemHolder.buttonActivity;
                    doFollow(itemObject.id, "1");
                }
            });
        }

        // Set username activation
        if(itemObject.verified.equals("1")){
            // Both branches set the activated state, so a recycled holder never keeps the previous
            // row's verified state.
            itemHolder.textViewUsername.setActivated(true);
        } else {
            itemHolder.textViewUsername.setActivated(false);
        }
    }

    /**
     * Each call creates and shows a new loader dialog in the host activity, which the response
     * callback dismisses.
     */
    private void doFollow(String userId, String action){
        mLoaderDialog = new LoaderDialog(mActivity);
        mLoaderDialog.show();

        UserController.follow(userId, action, new GeneralController.ConsumeApiListener<FollowModel>() {
            @Override
            public void onReceive(boolean status, String message, FollowModel data) {
                // The loader is dismissed whatever the outcome. When status is false, no list,
                // button or log is touched.
                mLoaderDialog.dismiss();
                if(status) {
                    // Only follow == 1 with unfollow == 0 counts as now following. Any other pair,
                    // such as follow 0 with unfollow 1, sets the status to "0".
                    if(data.follow == 1 && data.unfollow == 0) {
                        ((UserList1Model.ItemModel) mItemList.get(mSelectedData)).member.status = "1";
                        ((UserList1Model.ItemModel) mActivity.getItemList().get(mSelectedData)).member.status = "1";
                        // The stored button is updated directly, and the activity's list is
                        // assumed to hold the same entry at mSelectedData as this adapter's list.
                        mSelectedButton.setBackgroundResource(R.drawable.ic_button_unfollow);
                        UserController.log(Constants.LOG_ACTIVITY_FOLLOW, "", "1");
                    } else {
                        ((UserList1Model.ItemModel) mItemList.get(mSelectedData)).member.status = "0";
                        ((UserList1Model.ItemModel) mActivity.getItemList().get(mSelectedData)).member.status = "0";
                        mSelectedButton.setBackgroundResource(R.drawable.ic_button_follow);
                        UserController.log(Constants.LOG_ACTIVITY_UNFOLLOW, "", "1");
                    }
                    // The activity refreshes the adapter so the rows are redrawn from the updated
                    // status.
                    mActivity.notifyAdapter();
                }
            }
        });
    }
}
