package talvilix.app.cj.view.utils;

import android.content.Context;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

import talvilix.app.cj.R;

/**
 * Media controller laid over the bottom of a video: play/pause, seek bar with current time and
 * duration, and a full-screen button. show() displays it for a few seconds, then it hides itself.
 */
public class VideoControllerView extends FrameLayout {

    /**
     * The player the controller drives. DetailActivity implements it over its MediaPlayer.
     */
    public interface MediaPlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        boolean isFullScreen();

        void toggleFullScreen();
    }

    private static final int SHOW_TIMEOUT = 3000;
    private static final int PROGRESS_INTERVAL = 1000;

    private MediaPlayerControl mPlayer;
    private ViewGroup mAnchor;

    private ImageButton mButtonPause;
    private ImageButton mButtonFullScreen;
    private SeekBar mSeekBar;
    private TextView mTextViewCurrentTime;
    private TextView mTextViewDuration;

    private boolean mShowing = false;
    private boolean mDragging = false;
    private boolean mMuted = false;

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            int position = setProgress();
            // keep the time and seek bar moving while the controller is shown
            if (mShowing && !mDragging && mPlayer != null && mPlayer.isPlaying()) {
                postDelayed(mProgressRunnable, PROGRESS_INTERVAL - (position % PROGRESS_INTERVAL));
            }
        }
    };

    public VideoControllerView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.view_media_controller, this, true);

        mButtonPause = (ImageButton) findViewById(R.id.media_controller_pause);
        mButtonPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doPauseResume();
                show();
            }
        });

        mButtonFullScreen = (ImageButton) findViewById(R.id.media_controller_full_screen);
        mButtonFullScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer != null) {
                    mPlayer.toggleFullScreen();
                }
                show();
            }
        });

        mTextViewCurrentTime = (TextView) findViewById(R.id.media_controller_time_current);
        mTextViewDuration = (TextView) findViewById(R.id.media_controller_time);

        mSeekBar = (SeekBar) findViewById(R.id.media_controller_seek_bar);
        mSeekBar.setMax(1000);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mDragging = true;
                // stay visible while the user drags
                removeCallbacks(mHideRunnable);
                removeCallbacks(mProgressRunnable);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser || mPlayer == null) {
                    return;
                }
                // The bar runs from 0 to 1000, so 500 is the middle of the video.
                long position = (long) mPlayer.getDuration() * progress / 1000L;
                mTextViewCurrentTime.setText(stringForTime((int) position));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mDragging = false;
                if (mPlayer != null) {
                    long position = (long) mPlayer.getDuration() * seekBar.getProgress() / 1000L;
                    mPlayer.seekTo((int) position);
                }
                show();
            }
        });

        setVisibility(View.GONE);
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
        updateButtons();
    }

    /**
     * Puts the controller over the bottom of the anchor. It stays there, hidden until show().
     */
    public void setAnchorView(ViewGroup view) {
        if (mAnchor != null) {
            mAnchor.removeView(this);
        }
        mAnchor = view;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        mAnchor.addView(this, params);
    }

    /**
     * Shows the controller for a few seconds.
     */
    public void show() {
        if (mAnchor == null) {
            return;
        }
        if (!mShowing) {
            setVisibility(View.VISIBLE);
            mShowing = true;
        }
        updateButtons();

        removeCallbacks(mProgressRunnable);
        post(mProgressRunnable);

        removeCallbacks(mHideRunnable);
        postDelayed(mHideRunnable, SHOW_TIMEOUT);
    }

    private void hide() {
        removeCallbacks(mProgressRunnable);
        setVisibility(View.GONE);
        mShowing = false;
    }

    /**
     * Mutes or unmutes the music stream the player plays on. The player itself is not reachable
     * through MediaPlayerControl, so the stream is muted instead.
     */
    public void setMute(boolean mute) {
        if (mMuted == mute) {
            return;
        }
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, mute);
        mMuted = mute;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The stream is shared with other apps, so a mute must not outlive the screen.
        setMute(false);
        removeCallbacks(mHideRunnable);
        removeCallbacks(mProgressRunnable);
        super.onDetachedFromWindow();
    }

    private void doPauseResume() {
        if (mPlayer == null) {
            return;
        }
        if (mPlayer.isPlaying()) {
            if (mPlayer.canPause()) {
                mPlayer.pause();
            }
        } else {
            mPlayer.start();
        }
        updateButtons();
    }

    private void updateButtons() {
        if (mPlayer == null) {
            return;
        }
        mButtonPause.setImageResource(mPlayer.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        mSeekBar.setEnabled(mPlayer.canSeekBackward() || mPlayer.canSeekForward());
    }

    /**
     * Moves the seek bar and the time labels to the player's position and returns it.
     */
    private int setProgress() {
        if (mPlayer == null || mDragging) {
            return 0;
        }
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        if (duration > 0) {
            mSeekBar.setProgress((int) (1000L * position / duration));
        }
        mSeekBar.setSecondaryProgress(mPlayer.getBufferPercentage() * 10);

        mTextViewCurrentTime.setText(stringForTime(position));
        mTextViewDuration.setText(stringForTime(duration));
        updateButtons();
        return position;
    }

    /**
     * Milliseconds as "m:ss", or "h:mm:ss" from one hour. For example 75000 gives "1:15".
     */
    private String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }
}
