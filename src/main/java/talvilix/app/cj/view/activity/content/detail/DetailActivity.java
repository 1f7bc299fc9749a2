/*
 * Shows one article fetched by id, with a header, a like counter, author details, a summary and an
 * optional video played through MediaPlayer on a SurfaceView. onCreate wires the views and surface
 * callback and then calls getDetail, whose callback fills every view from the first returned item
 * and hands its video to initVideo. The player's lifecycle is spread across several callbacks that
 * share mPlayer, mController and two preparation flags: onPause/onResume, surface destruction,
 * onBack, the retry button and the prepared listener. Rotation switches between a normal layout
 * and a full-screen video layout, and the share menu builds a custom dialog that pauses playback
 * while it is open.
 */
package talvilix.app.cj.view.activity.content.detail;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import talvilix.app.cj.ApplicationMain;
import talvilix.app.cj.R;
import talvilix.app.cj.controller.api.ArticleController;
import talvilix.app.cj.controller.api.GeneralController;
import talvilix.app.cj.controller.api.UserController;
import talvilix.app.cj.helper.Constants;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.helper.network.RequestImageHelper;
import talvilix.app.cj.helper.network.ShareHelper;
import talvilix.app.cj.models.response.article.ArticleList1ResponseModel;
import talvilix.app.cj.models.response.base.ArticleModel;
import talvilix.app.cj.models.response.base.VideoModel;
import talvilix.app.cj.view.activity.AuthenticationActivity;
import talvilix.app.cj.view.activity.base.BaseActivity;
import talvilix.app.cj.view.utils.VideoControllerView;

/**
 * Activity that also serves as the playback backend for VideoControllerView: the controller calls
 * the MediaPlayerControl methods at the bottom of the class, which forward to mPlayer and tolerate
 * it being null or released.
 */
@SuppressWarnings("deprecation")
public class DetailActivity extends BaseActivity implements VideoControllerView.MediaPlayerControl {

    private final String TAG = getClass().getSimpleName();

    /**
     * Parsed from the string extra "contentid" in onCreate and sent unchanged to every getDetail
     * request, including reloads.
     */
    private int mArticleId;
    /**
     * Null until getDetail succeeds; the like, retry and menu handlers check it before using the
     * article.
     */
    private ArticleModel mItemObject;
    /**
     * True only when the "type" extra equals 1; it decides whether the like counter and the
     * options menu are shown.
     */
    private boolean mIsPublished;
    /**
     * Pixel size passed to RequestImageHelper.loadAvatar, read once from the image_avatar_small
     * dimension.
     */
    private int mWidthAvatar;

    private Toolbar mToolbar;

    private View mViewEmpty;
    private View mViewEmptyViewReload;
    private TextView mViewEmptyTextViewStatus;

    private View mViewContent;
    private ImageView mImageViewAvatar;
    private TextView mTextViewAuthor;
    private TextView mTextViewPublishedDate;
    private TextView mTextViewResume;

    /**
     * Surface holder handed to the player via setDisplay before prepareAsync, so the surface
     * callback must be registered before the first video loads.
     */
    private SurfaceHolder videoHolder;
    private View mViewHeader;
    private View mViewDivider;
    private TextView mTextViewTitle;
    private TextView mTextViewCategory;
    private FrameLayout mVideoSurfaceContainer;
    private SurfaceView mVideoSurface;
    private ProgressBar mProgressBar;
    private TextView mTextViewRetry;
    private TextView mTextViewTotalLike;

    /**
     * Null before the first video, after surfaceDestroyed or onBack release it, and after a
     * cancelled preparation; each use either null-checks it or catches the exception.
     */
    private MediaPlayer mPlayer;
    private VideoControllerView mController;
    /**
     * Last percentage (0 to 100) reported by the buffering listener, returned to the controller by
     * getBufferPercentage.
     */
    private int mBufferPercentage;

    /**
     * Flipped only by toggleFullScreen; both resize methods read it to choose between screen and
     * container dimensions.
     */
    private boolean mIsFullScreen = false;

    /**
     * Set by onBack while the player is still preparing, so onPrepared tears the player down
     * instead of starting it.
     */
    private boolean mIsMediaPlayerCanceled = false;
    /**
     * True from just before prepareAsync until onPrepared starts the video; onResume and onBack
     * read it because starting or stopping an unprepared player is not allowed.
     */
    private boolean mIsMediaPlayerOnPrepare = false;


    /**
     * One dialog reused for every share request; its content view and click listeners are rebuilt
     * each time the share item is chosen.
     */
    private Dialog customDialog;
    private LinearLayout tw, fb, wa, line, nativeShare, copy;
    private TextView sTextResume;
    private ImageView waIcon, lineIcon;
    private TextView sWaText, sLineText;
    /**
     * Both fields receive the same getPackageManager result; each is used only to test whether one
     * messaging app is installed.
     */
    private PackageManager pmWa, pmLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_detail);

        mWidthAvatar = getResources().getDimensionPixelSize(R.dimen.image_avatar_small);

        // A missing or non-numeric "contentid" makes Integer.valueOf throw, which is caught here.
        try {
            mArticleId = Integer.valueOf(getIntent().getStringExtra("contentid"));
            mIsPublished = getIntent().getIntExtra("type", 0) == 1;
        } catch (Exception e) {
            // finish only marks the activity to close; the rest of onCreate still runs, with
            // mArticleId left at 0.
            finish();
        }

        // The no-title feature must be requested before a content view is set, which happens later
        // in the share handler.
        customDialog = new Dialog(this);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Clears the toolbar title text so the activity label is not shown next to the up arrow.
        setTitle(null);


        mViewEmpty = findViewById(R.id.view_empty);
        // Tapping the empty state hides the reload hint and repeats the request; getDetail hides
        // the whole empty view again only on success.
        mViewEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewEmptyViewReload.setVisibility(View.GONE);
                getDetail();
            }
        });
        mViewEmptyViewReload = findViewById(R.id.view_reload);
        mViewEmptyTextViewStatus = (TextView) findViewById(R.id.text_view_status);

        mViewHeader = findViewById(R.id.view_header);
        mViewDivider = findViewById(R.id.view_divider);
        mTextViewTitle = (TextView) findViewById(R.id.text_view_title);
        mTextViewCategory = (TextView) findViewById(R.id.text_view_category);
        mVideoSurfaceContainer = (FrameLayout) findViewById(R.id.videoSurfaceContainer);
        // Any touch on the video area shows the controller; returning false leaves the event
        // unconsumed so other handlers still get it.
        mVideoSurfaceContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mController != null)
                    mController.show();
                return false;
            }
        });
        mVideoSurface = (SurfaceView) findViewById(R.id.videoSurface);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mTextViewRetry = (TextView) findViewById(R.id.text_view_retry);
        // Retry rebuilds only the player when the article is already loaded, and refetches the
        // whole article otherwise.
        mTextViewRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mProgressBar.setVisibility(View.VISIBLE);
                mTextViewRetry.setVisibility(View.GONE);
                if (mItemObject != null)
                    initVideo(mItemObject.video);
                else
                    getDetail();
            }
        });
        mTextViewTotalLike = (TextView) findViewById(R.id.text_view_total_like);
        // Unauthenticated users are sent to sign in; authenticated users with a loaded article
        // always end up on LikeActivity, with a like recorded first if they had not liked yet.
        mTextViewTotalLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //kondisi sudah login
                if (PreferenceHelper.getInstance().isAuthenticated()) {
                    if (mItemObject != null) {
                        // A like is logged only when the server reported "0"; setting
                        // current_user_like to "1" below stops later taps from logging a second
                        // like.
                        if (mItemObject.current_user_like != null && mItemObject.current_user_like.equals("0")) {
                            UserController.log(Constants.LOG_ACTIVITY_LIKE, "", mItemObject.id);
                            // Optimistic count update without a refresh: a total_like of "12" is
                            // shown as 13. The stored total_like itself is not changed.
                            mTextViewTotalLike.setText(String.valueOf(Integer.parseInt(mItemObject.article_log.total_like) + 1));
                            mTextViewTotalLike.setActivated(true);
                            mItemObject.current_user_like = "1";
                        }

                        Intent i = new Intent(DetailActivity.this, LikeActivity.class);
                        i.putExtra("id", mItemObject.id);
                        startActivity(i);
                    }
                }
                //kondisi sebelum login
                else {
                    Intent i = new Intent(DetailActivity.this, AuthenticationActivity.class);
                    startActivity(i);
                }
            }
        });

        // Runs on every layout pass of the counter, so the icon is resized whenever the view's
        // measured height changes.
        mTextViewTotalLike.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        Drawable img = ContextCompat.getDrawable(DetailActivity.this, R.drawable.selector_text_view_total_like);
                        // Example: a measured height of 48 px with a top padding of 8 px gives a
                        // 32 x 32 icon; the top padding is doubled on the assumption that bottom
                        // padding is the same.
                        if (img != null) {
                            // icon size is the view height minus top and bottom padding
                            img.setBounds(0, 0, mTextViewTotalLike.getMeasuredHeight() - mTextViewTotalLike.getPaddingTop() * 2, mTextViewTotalLike.getMeasuredHeight() - mTextViewTotalLike.getPaddingTop() * 2);
                            mTextViewTotalLike.setCompoundDrawables(img, null, null, null);
                        }
                    }
                });

        mViewContent = findViewById(R.id.view_content);
        mImageViewAvatar = (ImageView) findViewById(R.id.image_view_avatar);
        mTextViewAuthor = (TextView) findViewById(R.id.text_view_author);
        mTextViewAuthor.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // The icon is attached to every author name on the right; getDetail only
                        // toggles the view's activated state depending on the member's verified
                        // flag.
                        Drawable img = ContextCompat.getDrawable(ApplicationMain.getInstance(), R.drawable.selector_text_view_verified);
                        // icon size is the view height minus top and bottom padding
                        img.setBounds(0, 0, mTextViewAuthor.getMeasuredHeight() - mTextViewAuthor.getPaddingTop() * 2, mTextViewAuthor.getMeasuredHeight() - mTextViewAuthor.getPaddingTop() * 2);
                        mTextViewAuthor.setCompoundDrawables(null, null, img, null);
                    }
                });
        mTextViewPublishedDate = (TextView) findViewById(R.id.text_view_published_date);
        mTextViewResume = (TextView) findViewById(R.id.text_view_resume);


        // Sets the initial 16:9 container height before any video exists so the layout does not
        // jump when playback starts.
        adjustVideoContainerScreenSize();

        videoHolder = mVideoSurface.getHolder();
        videoHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Log.i(TAG, "surfaceCreated");
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Log.i(TAG, "surfaceChanged");
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // When the surface goes away the player cannot keep rendering, so it is discarded
                // and the retry button is offered; retry then builds a fresh player on the
                // recreated surface.
                Log.i(TAG, "surfaceDestroyed");
                try {
                    Log.i(TAG, "Stop video");
                    // Stop and release sit in separate try blocks so a failing stop, or a null
                    // mPlayer, does not skip the release or the UI update below.
                    mPlayer.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Log.i(TAG, "Release video");
                    mPlayer.release();
                    mPlayer = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mProgressBar.setVisibility(View.GONE);
                mTextViewRetry.setVisibility(View.VISIBLE);
            }
        });

        // First load; later loads come only from the empty-view tap and the retry button.
        getDetail();
    }

    /**
     * Asynchronous fetch of a single article; the callback either populates every view and starts
     * the video, or leaves the empty view visible with a status message.
     */
    private void getDetail() {
        ArticleController.getDetail(mArticleId, mIsPublished, new GeneralController.ConsumeApiListener<ArticleList1ResponseModel>() {
            @Override
            public void onReceive(boolean status, String message, ArticleList1ResponseModel data) {
                if (status) {
                    // A successful response with a null or empty item list is treated as "no data"
                    // rather than as a failure.
                    if (data.item != null && data.item.size() > 0) {

                        // Only the first item is used even if the response carries several.
                        mItemObject = data.item.get(0);

                        String strColor = mItemObject.category.color;
                        // A null, blank or bare "#" category colour falls back to the app's
                        // primary colour; for an opaque colour toHexString gives eight digits,
                        // which Color.parseColor reads as #AARRGGBB.
                        if (strColor == null || strColor.trim().length() == 0 || strColor.trim().equals("#"))
                            strColor = "#" + Integer.toHexString(getResources().getColor(R.color.color_primary));

                        int color = Color.parseColor(strColor);
                        mViewDivider.setBackgroundColor(color);

                        mTextViewTitle.setText(mItemObject.title);

                        // The leading space separates the category text from whatever precedes it
                        // in the layout.
                        String strCategory = " " + mItemObject.category.name;
                        mTextViewCategory.setText(strCategory);
                        mTextViewCategory.setTextColor(color);

                        mTextViewTotalLike.setText(String.valueOf(mItemObject.article_log.total_like));
                        // Unpublished articles hide the counter entirely, matching the empty
                        // options menu for them.
                        if (mIsPublished) {
                            //apakah user sudah like atau belum
                            if (mItemObject.current_user_like != null && mItemObject.current_user_like.equals("1")) {
                                mTextViewTotalLike.setActivated(true);
                            }
                        } else {
                            mTextViewTotalLike.setVisibility(View.GONE);
                        }

                        // Avatar is requested at the small-avatar pixel size computed in onCreate.
                        RequestImageHelper.loadAvatar(mImageViewAvatar, mItemObject.member.picture, mWidthAvatar);
                        mTextViewAuthor.setText(mItemObject.member.name);
                        // Only the exact string "1" marks a verified author; any other value
                        // clears the activated state.
                        if (mItemObject.member.verified.equals("1")) {
                            mTextViewAuthor.setActivated(true);
                        } else {
                            mTextViewAuthor.setActivated(false);
                        }

                        // The upload time wins when present; publishdate is only the fallback.
                        if (mItemObject.upload_time != null)
                            mTextViewPublishedDate.setText(mItemObject.upload_time);
                        else
                            mTextViewPublishedDate.setText(mItemObject.publishdate);
                        // The summary is rendered as HTML, and the full content is used when the
                        // summary is null or empty.
                        mTextViewResume.setText(Html.fromHtml(mItemObject.resume != null &&
                                mItemObject.resume.length() != 0 ?
                                mItemObject.resume : mItemObject.content));

                        mViewEmpty.setVisibility(View.GONE);

                        // Playback is attempted only after the text views are filled; initVideo
                        // quietly does nothing when the article has no usable video URL.
                        initVideo(mItemObject.video);

                        // A view is logged on every successful load, so each reload logs again.
                        UserController.log(Constants.LOG_ACTIVITY_VIEW, "", mItemObject.id);

                    } else {
                        // Reuses the tap-to-reload empty view; its click handler calls getDetail
                        // again.
                        mViewEmptyViewReload.setVisibility(View.VISIBLE);
                        mViewEmptyTextViewStatus.setText(R.string.text_status_no_data);
                    }
                } else {
                    mViewEmptyViewReload.setVisibility(View.VISIBLE);
                    mViewEmptyTextViewStatus.setText(R.string.text_status_failed);
                }
            }
        });
    }

    /**
     * Portrait restores the normal layout; landscape turns the window full screen and hides
     * everything except the video. Both branches then resize the container and the video surface.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // Clearing FLAG_FULLSCREEN brings the status bar back; setAttributes must be called
            // for the changed flags to take effect.
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            mToolbar.setVisibility(View.VISIBLE);
            mViewHeader.setVisibility(View.VISIBLE);
            mTextViewTotalLike.setVisibility(View.VISIBLE);
            mViewContent.setVisibility(View.VISIBLE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            mToolbar.setVisibility(View.GONE);
            mViewHeader.setVisibility(View.GONE);
            mTextViewTotalLike.setVisibility(View.GONE);
            mViewContent.setVisibility(View.GONE);
        }

        // Container first, so the surface is then fitted inside the container's new size.
        adjustVideoContainerScreenSize();
        adjustVideoScreenSize();
    }

    /**
     * Unpublished articles get no menu items; returning true still lets the (empty) menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        if (mIsPublished) {
            MenuInflater menuInflater = getMenuInflater();
            menuInflater.inflate(R.menu.action_menu_detail, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Menu actions need the loaded article, so before getDetail succeeds every item, including
        // up navigation, goes straight to the superclass.
        if (mItemObject != null) {

            switch (item.getItemId()) {
                case R.id.action_menu_like:
                    Intent likeIntent = new Intent(this, LikeActivity.class);
                    likeIntent.putExtra("id", mItemObject.id);
                    startActivity(likeIntent);
                    return true;
                case R.id.action_menu_comment:
                    Intent commentIntent = new Intent(this, CommentActivity.class);
                    commentIntent.putExtra("id", mItemObject.id);
                    startActivity(commentIntent);
                    return true;
                case R.id.action_menu_share:
                    // The content view is set on each share request, which recreates the dialog's
                    // views; that is why every listener below is bound again.
                    customDialog.setContentView(R.layout.activity_share_custom_dialog);
                    WindowManager.LayoutParams wmlp = customDialog.getWindow().getAttributes();
                    wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                    tw = (LinearLayout) customDialog.findViewById(R.id.share_tw_image);
                    fb = (LinearLayout) customDialog.findViewById(R.id.share_fb_image);
                    wa = (LinearLayout) customDialog.findViewById(R.id.share_wa_image);
                    line = (LinearLayout) customDialog.findViewById(R.id.share_line_image);
                    nativeShare = (LinearLayout) customDialog.findViewById(R.id.native_share_image);
                    copy = (LinearLayout) customDialog.findViewById(R.id.copy_url_image);
                    sTextResume = (TextView) customDialog.findViewById(R.id.share_resume);
                    waIcon = (ImageView) customDialog.findViewById(R.id.share_wa_image_icon);
                    lineIcon = (ImageView) customDialog.findViewById(R.id.share_line_image_icon);
                    sWaText = (TextView) customDialog.findViewById(R.id.share_wa_text);
                    sLineText = (TextView) customDialog.findViewById(R.id.share_line_text);

                    // The dialog's text shows the article title, while every share target below
                    // sends the permalink.
                    sTextResume.setText(mItemObject.title);

                    pmWa = getPackageManager();
                    pmLine = getPackageManager();


                    tw.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The article id is stored as a string and parsed to an int for the
                            // share helper.
                            ShareHelper.shareTwitter(DetailActivity.this, mItemObject.permalink, Integer.parseInt(mItemObject.id));
                            customDialog.dismiss();
                        }
                    });

                    fb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShareHelper.shareFacebook(DetailActivity.this, mItemObject.permalink, Integer.parseInt(mItemObject.id));
                            customDialog.dismiss();
                        }
                    });

                    try {
                        // getPackageInfo throws NameNotFoundException when the app is not
                        // installed; only on success is a click listener attached.
                        pmWa.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                        wa.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.putExtra(Intent.EXTRA_TEXT, mItemObject.permalink);
                                sendIntent.setType("text/plain");
                                sendIntent.setPackage("com.whatsapp");
                                startActivity(sendIntent);

                                customDialog.dismiss();
                            }
                        });

                    } catch (PackageManager.NameNotFoundException e) {
                        // Without a listener the greyed option does nothing when tapped.
                        waIcon.setColorFilter(Color.GRAY);
                        sWaText.setTextColor(Color.GRAY);
                    }


                    try {

                        pmLine.getPackageInfo("jp.naver.line.android", PackageManager.GET_ACTIVITIES);
                        line.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.putExtra(Intent.EXTRA_TEXT, mItemObject.permalink);
                                sendIntent.setType("text/plain");
                                sendIntent.setPackage("jp.naver.line.android");
                                // Unlike the option above, this one goes through a chooser even
                                // though the intent is already limited to one package.
                                startActivity(Intent.createChooser(sendIntent, "Share With"));

                                customDialog.dismiss();
                            }
                        });

                    } catch (PackageManager.NameNotFoundException e) {
                        lineIcon.setColorFilter(Color.GRAY);
                        sLineText.setTextColor(Color.GRAY);
                    }


                    copy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Copies the permalink as plain text labelled "URL" and confirms with
                            // a toast.
                            ClipboardManager toClip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("URL", mItemObject.permalink);
                            toClip.setPrimaryClip(clip);

                            Toast.makeText(DetailActivity.this, "Link copied to clipboard", Toast.LENGTH_SHORT).show();
                            customDialog.dismiss();
                        }
                    });

                    // Generic ACTION_SEND with a system chooser, so any installed app that accepts
                    // plain text can receive the permalink.
                    nativeShare.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.putExtra(Intent.EXTRA_TEXT, mItemObject.permalink);
                            shareIntent.setType("text/plain");
                            startActivity(Intent.createChooser(shareIntent, "Share to ..."));

                            customDialog.dismiss();
                        }
                    });

                    customDialog.show();

                    // pause the video while the share dialog is shown
                    Log.i(TAG, "onPause");
                    // Same steps as onPause, done inline so the video stops while the dialog is
                    // up; onPrepared also checks isShowing so a video finishing preparation now
                    // does not start behind the dialog.
                    super.onPause();
                    try {
                        if (mPlayer != null && mPlayer.isPlaying()) {
                            Log.i(TAG, "Pause video");
                            mPlayer.pause();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Pauses rather than releases, so onResume can continue from the same position.
     */
    @Override
    protected void onPause() {
        Log.i(TAG, "onPause");
        super.onPause();

        try {
            if (mPlayer != null && mPlayer.isPlaying()) {
                Log.i(TAG, "Pause video");
                mPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();

        try {
            // Start is skipped while preparing because MediaPlayer must reach the prepared state
            // first; onPrepared starts it in that case.
            if (mPlayer != null && !mIsMediaPlayerOnPrepare) {
                Log.i(TAG, "Play video automatically");
                mPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back handling must cope with a player that is still preparing, because stopping or releasing
     * it then is not done here.
     */
    @Override
    public void onBack() {
        super.onBack();

        Log.i(TAG, "onBack");

        // Only flags the cancellation; the prepared listener performs the teardown once
        // preparation completes.
        if (mIsMediaPlayerOnPrepare) {
            mIsMediaPlayerCanceled = true;
        } else {

            // Muting first stops any sound during stop and release.
            if (mController != null) {
                try {
                    mController.setMute(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (mPlayer != null) {
                try {
                    Log.i(TAG, "Stop video");
                    mPlayer.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Log.i(TAG, "Release video");
                    mPlayer.release();
                    mPlayer = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Does nothing when the article has no video or no URL could be chosen, leaving the progress
     * bar as it was.
     */
    private void initVideo(VideoModel video) {
        if (video != null) {
            String url = initVideoUrl(video);
            if (url != null)
                initVideoPlayer(url);
        }
    }

    /**
     * Prefers the 360 variant, then 720, then the default; the result is null only when vDefault
     * is also null.
     */
    private String initVideoUrl(VideoModel video) {
        String url;
        if (video.v360 != null)
            url = video.v360;
        else if (video.v720 != null)
            url = video.v720;
        else
            url = video.vDefault;
        return url;
    }

    /**
     * Builds a new controller and player for each call and prepares asynchronously; any exception
     * during setup, such as a bad data source, shows the retry button instead.
     */
    private void initVideoPlayer(String url) {
        try {
            Log.i(TAG, "start video");
            // A new controller is created on every call and attached to the video container,
            // replacing the previous one.
            mController = new VideoControllerView(this);
            mController.setMediaPlayer(this);
            mController.setAnchorView((FrameLayout) findViewById(R.id.videoSurfaceContainer));
            // A retry after an error drops the player that failed
            if (mPlayer != null) mPlayer.release();
            mPlayer = new MediaPlayer();
            // Playback uses the music stream, so the media volume keys control it.
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setDataSource(this, Uri.parse(url));
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Guards against a player released in the meantime by the surface callback or
                    // onBack.
                    if (mController != null && mPlayer != null) {
                        if (!mIsMediaPlayerCanceled) {
                            adjustVideoScreenSize();
                            mProgressBar.setVisibility(View.GONE);
                            // Preparation finishing while the share dialog is open leaves the
                            // video paused.
                            if (!customDialog.isShowing()) {
                                mPlayer.start();
                            }
                            mIsMediaPlayerOnPrepare = false;
                        } else {

                            if (mController != null) {
                                try {
                                    mController.setMute(true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            try {
                                Log.i(TAG, "Stop video");
                                mPlayer.stop();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                Log.i(TAG, "Release video");
                                mPlayer.release();
                                mPlayer = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            // Percent is cumulative for the stream, for example 40 means 40 percent is buffered.
            mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    mBufferPercentage = percent;
                }
            });
            // Hides the progress bar that seekTo shows.
            mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    mProgressBar.setVisibility(View.GONE);
                }
            });
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.i(TAG, "what:" + what + ",extra:" + extra);
                    mProgressBar.setVisibility(View.GONE);
                    mTextViewRetry.setVisibility(View.VISIBLE);
                    // Returning false tells MediaPlayer the error was not handled, which normally
                    // triggers the completion listener; none is set here.
                    return false;
                }
            });
            mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    Log.i(TAG, "what:" + what + ",extra:" + extra);
                    return false;
                }
            });

            // Must be set before prepareAsync so onResume and onBack see the preparing state from
            // the start.
            mIsMediaPlayerOnPrepare = true;

            mPlayer.setDisplay(videoHolder);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            mProgressBar.setVisibility(View.GONE);
            mTextViewRetry.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the container at 16:9 of the screen width, or the full screen height when in
     * full-screen mode. Example: a 1080 px wide screen gives 1080 / 1.7778 = 607 px.
     */
    private void adjustVideoContainerScreenSize() {
        final float ratio = 16.0f / 9.0f;

        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();

        ViewGroup.LayoutParams lp = mVideoSurfaceContainer.getLayoutParams();
        if (mIsFullScreen)
            lp.height = screenHeight;
        else
            lp.height = (int) (screenWidth / ratio);
        mVideoSurfaceContainer.setLayoutParams(lp);
    }

    /**
     * Letterboxes the video inside the container or screen by comparing aspect ratios and fitting
     * the wider dimension.
     */
    private void adjustVideoScreenSize() {
        if (mPlayer != null) {
            final int videoWidth = mPlayer.getVideoWidth();
            final int videoHeight = mPlayer.getVideoHeight();

            // Before preparation, or for audio-only streams, both sizes are 0, making this ratio
            // NaN; the comparison below is then false and the else branch runs.
            final float videoProportion = (float) videoWidth / videoHeight;

            final int screenWidth = mIsFullScreen ? getWindowManager().getDefaultDisplay().getWidth() : mVideoSurfaceContainer.getWidth();
            final int screenHeight = mIsFullScreen ? getWindowManager().getDefaultDisplay().getHeight() : mVideoSurfaceContainer.getHeight();
            final float screenProportion = (float) screenWidth / screenHeight;

            ViewGroup.LayoutParams lp = mVideoSurface.getLayoutParams();
            // Example: a 640 x 480 video (1.333) in a 1080 x 607 container (1.779) is taller than
            // the space, so the height is 607 and the width 607 x 1.333 = 809.
            if (videoProportion > screenProportion) {
                lp.width = screenWidth;
                lp.height = (int) (screenWidth / videoProportion);
            } else {
                lp.width = (int) (screenHeight * videoProportion);
                lp.height = screenHeight;
            }

            mVideoSurface.setLayoutParams(lp);
        }
    }

    /**
     * Pause and both seek directions are always allowed, so the controller shows all its buttons.
     */
    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getBufferPercentage() {
        return mBufferPercentage;
    }

    /**
     * Returns 0 when mPlayer is null or released, since the exception from the call is caught.
     */
    @Override
    public int getCurrentPosition() {
        try {
            return mPlayer.getCurrentPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        try {
            return mPlayer.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public boolean isPlaying() {
        try {
            return mPlayer.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void pause() {
        // The player is gone once the surface is destroyed, until retry builds a new one
        if (mPlayer != null) mPlayer.pause();
    }

    /**
     * Shows the progress bar until onSeekComplete hides it.
     */
    @Override
    public void seekTo(int pos) {
        if (mPlayer != null) {
            mProgressBar.setVisibility(View.VISIBLE);
            mPlayer.seekTo(pos);
        }
    }

    @Override
    public void start() {
        if (mPlayer != null) mPlayer.start();
    }

    @Override
    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    /**
     * Requests a fixed orientation, which leads to onConfigurationChanged doing the actual layout
     * switch; the flag is flipped after the request, and the fixed orientation also stops the
     * device's rotation from changing it.
     */
    @Override
    public void toggleFullScreen() {
        if (!isFullScreen())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mIsFullScreen = !isFullScreen();
    }
}
