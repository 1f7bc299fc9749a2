/*
 * Shows another user's profile as a header above two tabs, a web list and a TV list, both built
 * for the numeric user id from the launching intent. onBindPagerChilds reads that id into mUserId
 * and adds the tabs; the click listeners, getFriend and setFollow all read mUserId. Each onResume
 * fetches the profile again, keeps its first item in mItemObject and fills the header through
 * setHeader. The follow button's own label picks the value sent to the follow request, and a
 * successful reply changes the label and the shown follower count locally, without a new fetch.
 */
package talvilix.app.cj.view.activity.user.profile;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import talvilix.app.cj.R;
import talvilix.app.cj.controller.api.GeneralController;
import talvilix.app.cj.controller.api.UserController;
import talvilix.app.cj.helper.Constants;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.helper.TextHelper;
import talvilix.app.cj.helper.network.RequestImageHelper;
import talvilix.app.cj.models.PagerChildModel;
import talvilix.app.cj.models.response.user.FollowModel;
import talvilix.app.cj.models.response.user.UserProfile2Model;
import talvilix.app.cj.view.activity.AuthenticationActivity;
import talvilix.app.cj.view.activity.base.BasePagerActivity;
import talvilix.app.cj.view.activity.user.message.DetailMessageActivity;
import talvilix.app.cj.view.dialog.LoaderDialog;
import talvilix.app.cj.view.fragment.user.profile.OnTvFragment;
import talvilix.app.cj.view.fragment.user.profile.OnWebFragment;

public class ProfileOtherActivity extends BasePagerActivity {

    /**
     * The same key names the extra this screen reads and the extra it passes to FollowerActivity
     * and FollowingActivity, so those screens receive the id unchanged.
     */
    public static final String TAG_USER_ID = "userId";

    private ImageView mImageViewAvatar;
    private TextView mTextViewEmail;
    private TextView mTextViewAbout;
    private TextView mTextViewHistory;
    private Button mButtonFollow;
    private Button buttonMessage;
    private View mViewFollowers;
    private TextView mTextViewFollowers;
    private View mViewFollowing;
    private TextView mTextViewFollowing;
    /**
     * Stays null until the first successful profile fetch; the avatar click checks for this.
     */
    private UserProfile2Model.Item mItemObject;
    /**
     * Replaced by a new dialog on every follow click and dismissed when that request answers.
     */
    private LoaderDialog mLoaderDialog;
    /**
     * Kept as the string from the intent: API calls get this string, while the tab fragments get
     * it parsed to an int.
     */
    private String mUserId;

    public ProfileOtherActivity() {
        // Set in the constructor so it is already in place when super.onCreate runs; onCreate then
        // looks up the R.id.header holder.
        mHasHeader = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Toolbar settings
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Tab settings
        getTabLayout().setBackgroundColor(Color.WHITE);
        getTabLayout().setTabTextColors(Color.DKGRAY, Color.BLACK);

        // Header holder
        LinearLayout header = (LinearLayout) findViewById(R.id.header);

        // Header view
        View headerPanel = LayoutInflater.from(this).inflate(R.layout.view_header_profile, null);
        // Inflating with a null parent ignores the layout params of the inflated root, so addView
        // applies default LinearLayout params.
        header.addView(headerPanel);

        // Find header elements
        mImageViewAvatar = (ImageView) headerPanel.findViewById(R.id.image_view_avatar);
        mTextViewEmail = (TextView) headerPanel.findViewById(R.id.text_view_email);
        mTextViewAbout = (TextView) headerPanel.findViewById(R.id.text_view_about);
        mTextViewHistory = (TextView) headerPanel.findViewById(R.id.text_view_history);
        mButtonFollow = (Button) headerPanel.findViewById(R.id.button_follow);
        buttonMessage = (Button) headerPanel.findViewById(R.id.button_message);
        mViewFollowers = headerPanel.findViewById(R.id.view_followers);
        mTextViewFollowers = (TextView) headerPanel.findViewById(R.id.text_view_followers);
        mViewFollowing = headerPanel.findViewById(R.id.view_following);
        mTextViewFollowing = (TextView) headerPanel.findViewById(R.id.text_view_following);

        // Avatar click listener
        mImageViewAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picture is known only once the profile has arrived
                if (mItemObject == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(mItemObject.image_user), "image/*");
                startActivity(intent);
            }
        });

        // Follow button click listener
        mButtonFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (PreferenceHelper.getInstance().isAuthenticated()) {

                    // The label is the only follow state the click reads: "Follow" sends "0", any
                    // other text sends "1". After setHeader sees follow_stat "0", the label reads
                    // "Follow", so a click sends "0".
                    setFollow(
                            mButtonFollow.getText().toString().equals(getString(R.string.text_button_follow))
                                    ? "0" : "1"
                    );

                } else {
                    // Signed-out users go to sign in instead; when they come back, onResume
                    // fetches the profile again.
                    startActivity(new Intent(ProfileOtherActivity.this, AuthenticationActivity.class));
                }

            }
        });

        // Message button click listener
        buttonMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (PreferenceHelper.getInstance().isAuthenticated()) {

                    Intent intent = new Intent(ProfileOtherActivity.this, DetailMessageActivity.class);
                    // The profile shown is the mUserId extra's, so the message can start before it
                    // has loaded.
                    intent.putExtra("friend_id", mUserId);
                    startActivity(intent);

                } else {
                    startActivity(new Intent(ProfileOtherActivity.this, AuthenticationActivity.class));
                }

            }
        });

        // Followers click listener
        mViewFollowers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfileOtherActivity.this, FollowerActivity.class);
                intent.putExtra(TAG_USER_ID, mUserId);
                startActivity(intent);
            }
        });

        // Following click listener
        mViewFollowing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfileOtherActivity.this, FollowingActivity.class);
                intent.putExtra(TAG_USER_ID, mUserId);
                startActivity(intent);
            }
        });

        // Notify pager adapter of the bound children
        getPagerAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onBindPagerChilds() {

        // Get argument
        mUserId = getIntent().getExtras().getString(TAG_USER_ID);

        // Titles
        String[] profileTitles = getResources().getStringArray(R.array.titles_tab_profile_other);

        // Add new content
        mPagerChilds.add(new PagerChildModel(profileTitles[0], OnWebFragment.newInstance(Integer.parseInt(mUserId))));
        mPagerChilds.add(new PagerChildModel(profileTitles[1], OnTvFragment.newInstance(Integer.parseInt(mUserId))));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Get friend data
        getFriend();
    }

    private void getFriend() {

        // The second argument is the signed-in user's own id from the session, read under the
        // "userId" key.
        UserController.getFriend(mUserId, PreferenceHelper.getInstance().getSessionString("userId"),
                new GeneralController.ConsumeApiListener<UserProfile2Model>() {
                    @Override
                    public void onReceive(boolean status, String message, UserProfile2Model data) {
                        // A failed reply or an empty list leaves the header as it was; only the
                        // first item of a longer list is used.
                        if (status && data.item.size() > 0) {

                            // Get item object
                            mItemObject = data.item.get(0);

                            // Set header
                            setHeader();
                        }
                    }
                });

    }

    private void setFollow(String status) {

        mLoaderDialog = new LoaderDialog(this);
        mLoaderDialog.show();

        UserController.follow(
                mUserId, status,
                new GeneralController.ConsumeApiListener<FollowModel>() {
                    @Override
                    public void onReceive(boolean status, String message, FollowModel data) {

                        mLoaderDialog.dismiss();

                        if (status) {

                            // The count comes from the text that setHeader filled from follower,
                            // so that text must parse as an integer. If it reads "12", a follow
                            // reply shows "13" and an unfollow reply shows "11".
                            int totalFollowers = Integer.parseInt(mTextViewFollowers.getText().toString());

                            // Only follow 1 with unfollow 0 counts as a follow; every other
                            // combination is handled as an unfollow.
                            if (data.follow == 1 && data.unfollow == 0) {

                                ++totalFollowers;
                                mButtonFollow.setText(R.string.text_button_unfollow);

                                // Log
                                UserController.log(Constants.LOG_ACTIVITY_FOLLOW, "", "1");

                            } else {

                                --totalFollowers;
                                mButtonFollow.setText(R.string.text_button_follow);

                                // Log
                                UserController.log(Constants.LOG_ACTIVITY_UNFOLLOW, "", "1");

                            }

                            mTextViewFollowers.setText(String.valueOf(totalFollowers));
                        } else {
                            // On failure the label and the count stay unchanged and the server's
                            // message is shown.
                            Toast.makeText(ProfileOtherActivity.this, message, Toast.LENGTH_SHORT).show();
                        }

                    }
                });

    }

    private void setHeader() {

        // Get avatar width
        int widthAvatar = getResources().getDimensionPixelSize(R.dimen.image_avatar_medium);

        // Setting values into layout
        RequestImageHelper.loadAvatar(mImageViewAvatar, mItemObject.image_user, widthAvatar);
        mTextViewEmail.setText( TextHelper.setCamelCase( mItemObject.name ) );

        if (mItemObject.verified.equals("1")) {
            Drawable img = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_verify);
            if (img != null) {
                // The verify icon is a square the height of the text area; a 60px measured height
                // with 8px top padding gives 44px. This reads the size the view was last measured
                // at.
                int size = mTextViewEmail.getMeasuredHeight() - (2 * mTextViewEmail.getPaddingTop());
                img.setBounds(0, 0, size , size);
                mTextViewEmail.setCompoundDrawables(null, null, img, null);
            }
        } else {
            // Clears any icon left by an earlier load.
            mTextViewEmail.setCompoundDrawables(null, null, null, null);
        }

        // An empty status hides the about line entirely instead of showing a blank row.
        if (mItemObject.status.length() > 0) {
            mTextViewAbout.setVisibility(View.VISIBLE);
            mTextViewAbout.setText(mItemObject.status);
        } else {
            mTextViewAbout.setVisibility(View.GONE);
        }

        // Joins the join date text and the video count, giving for example "<join_since>, 5
        // videos".
        mTextViewHistory.setText(mItemObject.join_since + ", " + mItemObject.videos + " videos");
        mTextViewFollowers.setText(mItemObject.follower);
        mTextViewFollowing.setText(mItemObject.following);
        // follow_stat "0" gives the "Follow" label, and any other value gives "Unfollow"; the
        // follow click later reads this label back.
        mButtonFollow.setText(
                (mItemObject.follow_stat.equals("0")) ? R.string.text_button_follow : R.string.text_button_unfollow
        );


        // Image Toolbar
        setToolbar(mItemObject.image_user, TextHelper.setCamelCase(mItemObject.name));

        // Send analytic
        sendAnalytics("Profile - " + mItemObject.name);

    }

}
