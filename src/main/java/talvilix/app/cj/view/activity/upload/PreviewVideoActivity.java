/*
 * Plays the video saved in the session under videopath, with standard playback controls, as the
 * step before a thumbnail is picked. Next opens SelectThumbnailActivity and finishes this screen.
 * Both the on-screen back button and the system back reopen CaptureActivity when the session says
 * the video came from the camera; otherwise they just close this screen.
 */
package talvilix.app.cj.view.activity.upload;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import talvilix.app.cj.R;
import talvilix.app.cj.helper.Constants;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.view.activity.base.BaseActivity;

public class PreviewVideoActivity extends BaseActivity
{
    private VideoView mVideoView;
    private ImageView mButtonNext;
    private ImageView mButtonHome;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_preview_video);

        mButtonNext = (ImageView) findViewById(R.id.image_view_next);
        mButtonHome = (ImageView) findViewById(R.id.image_view_back);
        mVideoView = (VideoView) findViewById(R.id.video_view);

        mButtonNext.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(PreviewVideoActivity.this, SelectThumbnailActivity.class));
                finish();
            }
        });

        mButtonHome.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same rule as onBack: only a camera-sourced upload reopens the capture screen,
                // and this screen finishes in every case.
                if (PreferenceHelper.getInstance()
                        .getSessionInt("sourcefrom") == Constants.UPLOAD_FROM_CAMERA_ID)
                {
                    startActivity(new Intent(PreviewVideoActivity.this, CaptureActivity.class));
                }

                finish();
            }
        });

        initVideo();
    }

    /**
     * Inisialisasi komponen video view player
     */
    private void initVideo()
    {
        // Any exception thrown while setting up playback is only logged, and the screen stays
        // open.
        try
        {
            String videoUrl = PreferenceHelper.getInstance().getSessionString("videopath");

            mVideoView.setVideoPath(videoUrl);
            MediaController mediaController = new MediaController(this);
            // Anchoring the controller to the video view places its play, pause and seek controls
            // over the player.
            mediaController.setAnchorView(mVideoView);
            mVideoView.setMediaController(mediaController);
            mVideoView.start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Untuk mendefiniskan action button back
     */
    @Override
    public void onBack()
    {
        if (PreferenceHelper.getInstance()
                .getSessionInt("sourcefrom") == Constants.UPLOAD_FROM_CAMERA_ID)
        {
            startActivity(new Intent(PreviewVideoActivity.this, CaptureActivity.class));
        }

        finish();
    }

}
