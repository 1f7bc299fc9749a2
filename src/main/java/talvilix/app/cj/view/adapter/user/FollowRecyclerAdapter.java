/*
 * Lists the members linked to a given profile with avatar and name. When that profile is the
 * signed-in user's own, each row also gets a follow or unfollow button. A button tap stores the
 * row's data index and button in fields, then doFollow sends the request behind a loader dialog.
 * The callback uses those fields to flip the row's status in both this adapter's list and the
 * activity's list, swap the button image, log the action and ask the activity to refresh. Because
 * the pending row lives in shared fields, a later tap made before the response arrives changes
 * which row that response updates.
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
import talvilix.app.cj.models.response.user.FollowModel;
import talvilix.app.cj.models.response.user.UserList1Model;
import talvilix.app.cj.view.activity.base.BaseRecyclerActivity;
import talvilix.app.cj.view.activity.user.profile.ProfileActivity;
import talvilix.app.cj.view.activity.user.profile.ProfileOtherActivity;
import talvilix.app.cj.view.adapter.base.BaseRecyclerAdapter;
import talvilix.app.cj.view.dialog.LoaderDialog;
import talvilix.app.cj.view.holder.BaseItemHolder;
import talvilix.app.cj.view.holder.PeopleItemHolder;

public class FollowRecyclerAdapter extends BaseRecyclerAdapter {

    private BaseRecyclerActivity mActivity;
    /**
     * Avatar size in pixels, taken from the small-avatar dimension and passed to the image loader.
     */
    private int mWidthAvatar;
    /**
     * The button and the row data index of the last follow tap, read back when the follow response
     * arrives.
     */
    private Button mSelectedButton;
    private int mSelectedData;
    /**
     * Id of the profile whose list is shown; it is compared with the session user id to decide
     * whether follow buttons apply.
     */
    private int mUserId;

    private LoaderDialog mLoaderDialog;

    public FollowRecyclerAdapter(ArrayList<UserList1Model.ItemModel> itemList, BaseRecyclerActivity activity, int userId) {
        super(itemList);
        mActivity = activity;
        mUserId = userId;

        mWidthAvatar = mContext.getResources().getDimensionPixelSize(R.dimen.image_avatar_small);
    }

    @Override
    protected BaseItemHolder onCreateViewHolderItem(ViewGroup parent, int viewType) {
        return new PeopleItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_people, parent, false));
    }

    @Override
    protected void onBindViewHolderItem(BaseItemHolder holder, int positionItem, final int positionData) {
        final UserList1Model.ItemModel itemObject = (UserList1Model.ItemModel) mItemList.get(positionData);
        final PeopleItemHolder itemHolder = (PeopleItemHolder) holder;

        // Load avatar user
        RequestImageHelper.loadAvatar(itemHolder.imageViewUserAvatar, itemObject.member.picture, mWidthAvatar);

        itemHolder.imageViewUserAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i;
                // Tapping the signed-in user's own avatar opens their own profile; any other
                // member's id is passed to ProfileOtherActivity as a string extra.
                if (itemObject.member.id.equals(PreferenceHelper.getInstance().getSessionString("userId"))) {
                    i = new Intent(mContext, ProfileActivity.class);
                } else {
                    i = new Intent(mContext, ProfileOtherActivity.class);
                    i.putExtra("userId", itemObject.member.id);
                }
                // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an
                // Activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);
            }
        });

        // Bind the rest
        itemHolder.textViewUsername.setText(TextHelper.setCamelCase(itemObject.member.username));

        // Set follow button
        if (mUserId == Integer.parseInt(PreferenceHelper.getInstance().getSessionString("userId"))) {
            // Status "0" shows the follow image and sends action "0", while status "1" shows
            // unfollow and sends "1". Any other status leaves the button's image and listener as
            // the holder last had them.
            if (itemObject.status.equals("0")) {
                itemHolder.buttonActivity.setBackgroundResource(R.drawable.ic_button_follow);
                itemHolder.buttonActivity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mSelectedData = positionData;
                        mSelectedButton = itemHolder.buttonActivity;
                        doFollow(itemObject.member.id, "0");
                    }
                });
            } else if (itemObject.status.equals("1")) {
                itemHolder.buttonActivity.setBackgroundResource(R.drawable.ic_button_unfollow);
                itemHolder.buttonActivity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mSelectedData = positionData;
                        mSelectedButton = itemHolder.buttonActivity;
                        doFollow(itemObject.member.id, "1");
                    }
                });
            }
        } else {
            // On another user's list the button is hidden.
            itemHolder.buttonActivity.setVisibility(View.GONE);
        }

        // Verified flag "1" sets the username activated and any other value clears it, so a
        // recycled row does not keep the previous member's state.
        if (itemObject.member.verified.equals("1")) {
            itemHolder.textViewUsername.setActivated(true);
        } else {
            itemHolder.textViewUsername.setActivated(false);
        }
    }

    private void doFollow(String userId, String action) {
        // A new loader dialog is created for each request and kept in the field so the callback
        // can dismiss it.
        mLoaderDialog = new LoaderDialog(mActivity);
        mLoaderDialog.show();
        UserController.follow(userId, action, new GeneralController.ConsumeApiListener<FollowModel>() {
            @Override
            public void onReceive(boolean success, String message, FollowModel responseModel) {
                // The dialog is dismissed whatever the outcome; on failure nothing else changes.
                mLoaderDialog.dismiss();
                if (success) {
                    // Only follow 1 together with unfollow 0 counts as now following; every other
                    // combination is taken as unfollowed, so follow 0 with unfollow 1 sets status
                    // "0".
                    if (responseModel.follow == 1 && responseModel.unfollow == 0) {
                        ((UserList1Model.ItemModel) mItemList.get(mSelectedData)).status = "1";
                        ((UserList1Model.ItemModel) mActivity.getItemList().get(mSelectedData)).status = "1";
                        // The stored button is updated at once, before the activity refresh
                        // rebinds the rows.
                        mSelectedButton.setBackgroundResource(R.drawable.ic_button_unfollow);
                        // Log for follow
                        UserController.log(Constants.LOG_ACTIVITY_FOLLOW, "", "1");
                    } else {
                        ((UserList1Model.ItemModel) mItemList.get(mSelectedData)).status = "0";
                        ((UserList1Model.ItemModel) mActivity.getItemList().get(mSelectedData)).status = "0";
                        mSelectedButton.setBackgroundResource(R.drawable.ic_button_follow);
                        // Log for unfollow
                        UserController.log(Constants.LOG_ACTIVITY_UNFOLLOW, "", "1");
                    }

                    // The refresh goes through the activity, which rebinds the rows from the
                    // updated status.
                    mActivity.notifyAdapter();
                }
            }
        });
    }
}
