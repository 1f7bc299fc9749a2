// Stand-in for the YouTube Android Player API (com.google.android.youtube.player; never published
// to a registry): a support Fragment whose player plays nothing but keeps the video it is told to
// load and shows its id. initialize hands the listener that player at once. Tests read the video
// through getPlayer().getVideoId().
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private Player mPlayer;
    private TextView mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = new TextView(getActivity());
        mView.setBackgroundColor(Color.BLACK);
        mView.setTextColor(Color.WHITE);
        mView.setGravity(Gravity.CENTER);
        if (mPlayer != null) {
            mPlayer.show();
        }
        return mView;
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (developerKey == null || developerKey.length() == 0) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
            return;
        }
        // A player that already has a video was restored, and keeps playing it.
        boolean wasRestored = mPlayer != null && mPlayer.mVideoId != null;
        if (mPlayer == null) {
            mPlayer = new Player();
        }
        listener.onInitializationSuccess(this, mPlayer, wasRestored);
    }

    // Stand-in only: the player initialize handed out, or null before.
    public Player getPlayer() {
        return mPlayer;
    }

    public class Player implements YouTubePlayer {

        private String mVideoId;
        private boolean mShowFullscreenButton = true;

        // Stand-in only: the video last loaded.
        public String getVideoId() {
            return mVideoId;
        }

        // With the button shown, tapping the player toggles full screen.
        @Override
        public void setShowFullscreenButton(boolean show) {
            mShowFullscreenButton = show;
            show();
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            if (fullscreen) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }

        @Override
        public void loadVideo(String videoId) {
            mVideoId = videoId;
            show();
        }

        private void show() {
            if (mView == null) {
                return;
            }
            mView.setText(mVideoId);
            if (mShowFullscreenButton) {
                mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean fullscreen = (getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
                        setFullscreen(!fullscreen);
                    }
                });
            } else {
                mView.setOnClickListener(null);
                mView.setClickable(false);
            }
        }
    }
}
