/*
 * Shows the signed-in user's profile: a header with avatar, name, about text, history and follower
 * and following counts, above three tabs built for the session user id. The header is refetched on
 * every resume. The activity also binds to UploadWorker to check queued uploads, and it rebinds
 * when the network returns. A network receiver and an upload broadcast receiver are registered in
 * onCreate and unregistered in onDestroy. Each upload broadcast updates four progress fields, and
 * a runnable on the UI thread passes them to the draft tab when it is the current page.
 */
package talvilix.app.cj.view.activity.user.profile;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;

import talvilix.app.cj.ApplicationMain;
import talvilix.app.cj.R;
import talvilix.app.cj.controller.api.GeneralController;
import talvilix.app.cj.controller.api.UserController;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.helper.TextHelper;
import talvilix.app.cj.helper.network.RequestImageHelper;
import talvilix.app.cj.models.PagerChildModel;
import talvilix.app.cj.models.response.user.UserProfile2Model;
import talvilix.app.cj.oldversion.utils.UploadWorker;
import talvilix.app.cj.service.NetworkStateReceiver;
import talvilix.app.cj.view.activity.base.BasePagerActivity;
import talvilix.app.cj.view.activity.settings.EditProfileActivity;
import talvilix.app.cj.view.activity.settings.PictureDetailActivity;
import talvilix.app.cj.view.fragment.user.profile.OnDraftFragment;
import talvilix.app.cj.view.fragment.user.profile.OnTvFragment;
import talvilix.app.cj.view.fragment.user.profile.OnWebFragment;

public class ProfileActivity extends BasePagerActivity implements NetworkStateReceiver.NetworkStateReceiverListener {
    public static final String TAG_USER_ID  = "userId";

    private static final String TAG         = ProfileActivity.class.getSimpleName();

    private ImageView           mImageViewAvatar;
    private TextView            mTextViewEmail;
    private TextView            mTextViewAbout;
    private TextView            mTextViewHistory;
    private View                mViewFollowers;
    private TextView            mTextViewFollowers;
    private View                mViewFollowing;
    private TextView            mTextViewFollowing;

    /**
     * Session user id as a string, set in onBindPagerChilds. getProfile uses it, and it is parsed
     * to an int for each tab.
     */
    private String              mUserId;
    /**
     * First item of the last successful profile response. setHeader reads it, so it must be set
     * before setHeader runs.
     */
    private UserProfile2Model.Item profileModel;
    /**
     * Assigned when the service connects and used by checkQueuedVideo.
     */
    private UploadWorker        mUploadWorker;
    /**
     * These hold the last upload progress shown. They change only when a broadcast reports another
     * upload id than mId, or a higher percent than mPerc.
     */
    private int                 mId         = 0;
    private int                 mPerc       = 0;
    /**
     * Formatted with the "#.##" DecimalFormat, which can use a comma as the decimal separator
     * under some locales. The runnable swaps commas for dots before parsing.
     */
    private String              mFileSize   = "";
    private String              mAlreadyUp  = "";
    /**
     * Set true in onServiceConnected and false in onServiceDisconnected. networkUnavailable checks
     * it before unbinding.
     */
    private boolean             mBound;
    private NetworkStateReceiver mStateReceiver;
    private BroadcastReceiver   mUploadReceiver;

    /**
     * The cast throws unless the adapter's item at the current position is an OnDraftFragment, and
     * the exception is only printed. Progress therefore reaches only the draft page, and only
     * while it is current. Example: mAlreadyUp "1,5" becomes "1.5" and is passed as 1.5.
     */
    private Runnable            mUploadRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    OnDraftFragment draftFragment = (OnDraftFragment) getPagerAdapter().getItem(getViewPager().getCurrentItem());
                    draftFragment.updateProgress(mId, mPerc, Double.parseDouble(mAlreadyUp.replace(",", ".")), Double.parseDouble(mFileSize.replace(",", ".")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

    /**
     * The header flag is set in the constructor so it is in place before the base class's onCreate
     * runs.
     */
    public ProfileActivity() {
        super();

        // Init
        mHasHeader = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Init
        super.onCreate(savedInstanceState);

        // Back navigation
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // TabLayout
        getTabLayout().setBackgroundColor(Color.WHITE);
        // The first color is for unselected tabs and the second for the selected tab.
        getTabLayout().setTabTextColors(Color.DKGRAY, Color.BLACK);

        // -------------------
        // Declaration
        // -------------------
        final LinearLayout layoutHeader = (LinearLayout) findViewById(R.id.header);

        // Inflated without a parent and then added to the header container, which hosts all the
        // profile views found below.
        final View viewHeader = LayoutInflater.from(this).inflate(R.layout.view_header_profile, null);
        layoutHeader.addView(viewHeader);

        mImageViewAvatar = (ImageView) viewHeader.findViewById(R.id.image_view_avatar);
        mTextViewEmail = (TextView) viewHeader.findViewById(R.id.text_view_email);
        mTextViewAbout = (TextView) viewHeader.findViewById(R.id.text_view_about);
        mTextViewHistory = (TextView) viewHeader.findViewById(R.id.text_view_history);
        mViewFollowers = viewHeader.findViewById(R.id.view_followers);
        mTextViewFollowers = (TextView) viewHeader.findViewById(R.id.text_view_followers);
        mViewFollowing = viewHeader.findViewById(R.id.view_following);
        mTextViewFollowing = (TextView) viewHeader.findViewById(R.id.text_view_following);

        // -------------------
        // Listener
        // -------------------
        mImageViewAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getApplicationContext(), PictureDetailActivity.class));
                }
            });

        // The interaction row in the shared header layout is hidden on this screen.
        viewHeader.findViewById(R.id.view_interaction).setVisibility(View.GONE);

        mViewFollowers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // No extras are passed, so the follower screen falls back to the session user
                    // id.
                    startActivity(new Intent(ProfileActivity.this, FollowerActivity.class));
                }
            });

        mViewFollowing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Also started without extras, so the following screen lists the signed-in
                    // user's follows.
                    startActivity(new Intent(ProfileActivity.this, FollowingActivity.class));
                }
            });

        // A failure to register is only printed, so the screen still opens without network
        // callbacks.
        try {
            mStateReceiver = new NetworkStateReceiver();
            mStateReceiver.addListener(this);

            // Register
            this.registerReceiver(mStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Only broadcasts with exactly this action string reach UploadReceiver.
            IntentFilter filter = new IntentFilter("talvilix.app.cj.utility.utils.UploadWorker");
            mUploadReceiver = new UploadReceiver();
            registerReceiver(mUploadReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void networkAvailable() {
        // Drops any existing binding before checkQueued binds again, so a reconnect produces a
        // fresh onServiceConnected and a new queue check.
        if (mConnection != null) {
            try {
                unbindService(mConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            checkQueued();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void networkUnavailable() {
        // Only acts while a binding is known. It unbinds and tells the user the upload is pending.
        if (mBound) {
            try {
                unbindService(mConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Toast.makeText(getApplicationContext(), getString(R.string.text_status_process_upload_pending), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onBindPagerChilds() {
        // User
        mUserId = PreferenceHelper.getInstance().getSessionString("userId");

        // Tab
        final String[] titles = ApplicationMain.getInstance().getResources().getStringArray(R.array.titles_tab_profile);

        // Tab order is draft, web, TV, so the titles array needs at least three entries. mUserId
        // must parse as an int, or each newInstance call throws.
        mPagerChilds.add(new PagerChildModel(titles[0], OnDraftFragment.newInstance(Integer.parseInt(mUserId))));
        mPagerChilds.add(new PagerChildModel(titles[1], OnWebFragment.newInstance(Integer.parseInt(mUserId))));
        mPagerChilds.add(new PagerChildModel(titles[2], OnTvFragment.newInstance(Integer.parseInt(mUserId))));
    }

    @Override
    protected void onDestroy() {
        // Teardown steps are wrapped separately so that a failed unregister does not stop the
        // unbind below.
        super.onDestroy();
        // Either registration may have failed in onCreate, so a failure here is only printed.
        try {
            unregisterReceiver(mStateReceiver);
            unregisterReceiver(mUploadReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mConnection != null) {
            try {
                unbindService(mConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void checkQueuedVideo() {
        // Runs from onServiceConnected, once mUploadWorker has been assigned.
        mUploadWorker.bindQueueItems();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // People
        getMenuInflater().inflate(R.menu.action_menu_profile, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.action_menu_settings:
                startActivity(new Intent(this, EditProfileActivity.class));
                break;
            case R.id.action_menu_people:
                // People search opens from the menu, and edit profile opens from settings.
                startActivity(new Intent(this, PeopleActivity.class));
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onResume() {
        // The profile is fetched and the worker rebound on every resume, so the header shows
        // server data each time the screen returns to the front.
        super.onResume();

        getProfile();

        //check upload queued if exists
        checkQueued();
    }

    private void checkQueued() {
        Intent intent = new Intent(this, UploadWorker.class);
        // BIND_AUTO_CREATE creates the service if needed. Once bound, mConnection's
        // onServiceConnected runs checkQueuedVideo.
        bindService(intent, mConnection, BIND_AUTO_CREATE);
    }

    private void getProfile() {
        // Get profile
        UserController.getProfile(mUserId, new GeneralController.ConsumeApiListener<UserProfile2Model>() {
            @Override
            public void onReceive(boolean status, String message, UserProfile2Model data) {
                // Only the first item is used. On failure or an empty list, the header keeps
                // whatever it last showed.
                if (status && data.item.size() > 0) {
                    // Profile
                    profileModel = data.item.get(0);

                    // Set UI
                    setHeader();
                }
            }
        });
    }

    /**
     * Fills every header view from profileModel, then sets the toolbar and sends an analytics
     * screen name built from the profile name.
     */
    private void setHeader() {
        // Init
        final int widthAvatar = getResources().getDimensionPixelSize(R.dimen.image_avatar_small);

        // Avatar
        RequestImageHelper.loadAvatar(mImageViewAvatar, profileModel.image_user, widthAvatar);

        // Name
        mTextViewEmail.setText(TextHelper.setCamelCase(profileModel.name));
        if (profileModel.verified.equals("1")) {
            final Drawable img = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_verify);
            if (img != null) {
                // Sizes the icon as a square from the text view's measured height minus twice its
                // top padding. Example: height 60 and padding 8 give 44 by 44.
                img.setBounds(0, 0, mTextViewEmail.getMeasuredHeight() - mTextViewEmail.getPaddingTop() * 2, mTextViewEmail.getMeasuredHeight()
                    - mTextViewEmail.getPaddingTop() * 2);

                mTextViewEmail.setCompoundDrawables(null, null, img, null);
            }
        } else {
            // Clears the icon explicitly, because the same view is refilled on every resume.
            mTextViewEmail.setCompoundDrawables(null, null, null, null);
        }

        // About
        if (profileModel.status.length() > 0) {
            // An empty status hides the about line entirely.
            mTextViewAbout.setVisibility(View.VISIBLE);
            mTextViewAbout.setText(profileModel.status);
        } else {
            mTextViewAbout.setVisibility(View.GONE);
        }

        // History
        mTextViewHistory.setText(profileModel.join_since + ", " + profileModel.videos + " videos");

        // Follower
        mTextViewFollowers.setText(profileModel.follower);

        // Following
        mTextViewFollowing.setText(profileModel.following);

        // Set toolbar
        setToolbar(profileModel.image_user, TextHelper.setCamelCase(profileModel.name));

        // Analytics
        sendAnalytics("Profile - " + profileModel.name);
    }

    /**
     * Binding events for UploadWorker. The binder is cast to UploadWorker.UploadBinder to reach
     * the service instance.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                mBound = true;
                UploadWorker.UploadBinder binder = (UploadWorker.UploadBinder)service;
                mUploadWorker = binder.getService();
                checkQueuedVideo();
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                mBound = false;
            }
        };

    private class UploadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Reads the upload id, percent, total size and bytes written. Any missing extras
                // or failure is caught and printed.
                int id = intent.getExtras().getInt("onugcid");
                int perc = intent.getExtras().getInt("progress");

                // Keeps at most two decimals. For example, 1234.567 is formatted as "1234.57".
                final DecimalFormat df = new DecimalFormat("#.##");
                String fileSize = df.format(intent.getExtras().getDouble("fileSizeDouble"));
                String alreadyUp = df.format(intent.getExtras().getDouble("bytesWrittenDouble"));
                Log.d(TAG, "receive broadcast perc:" + perc + ", filesize:" + fileSize + ", alreadyUp:" + alreadyUp);

                // Only rising percentages of an upload are applied, so repeated or out-of-order
                // broadcasts do not move the bar back.
                if (id != mId || perc > mPerc) {
                    // Example: with mId 3 and mPerc 40, a broadcast for (3, 35) is dropped, (3,
                    // 55) is applied, and (4, 10) is applied because it belongs to another upload.
                    mId = id;
                    mPerc = perc;
                    mFileSize = fileSize;
                    mAlreadyUp = alreadyUp;

                    // A receiver registered without a handler already runs on the main thread, so
                    // runOnUiThread runs the update at once.
                    runOnUiThread(mUploadRunnable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
