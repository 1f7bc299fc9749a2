/*
 * Shows a live TV stream whose source is chosen by an API response. It starts on an empty-state
 * layout and calls checkStreamTV, which replaces the whole layout on success. If the result asks
 * for "youtube", a YouTube player fragment plays the given video id. Any other value plays the HLS
 * address in a VideoView with media controls. On failure, or when the result is null, the empty
 * state shows a reload view and the API message. Tapping the empty view hides the reload view and
 * asks again.
 */
package talvilix.app.cj.view.activity.content;

import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import talvilix.app.cj.R;
import talvilix.app.cj.controller.api.AppController;
import talvilix.app.cj.controller.api.GeneralController;
import talvilix.app.cj.models.response.app.StreamTVModel;
import talvilix.app.cj.view.activity.base.BaseActivity;

public class StreamTVActivity extends BaseActivity {
	/**
	 * Views from the empty-state layout that show loading, reload and error status before a stream
	 * layout replaces it.
	 */
	private View mViewEmpty;
	private View mViewEmptyViewReload;
	private TextView mViewEmptyTextViewStatus;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	    
		// init
		setContentView(R.layout.view_empty_1);
		mViewEmpty=findViewById(R.id.view_empty);
		// The listener reads mViewEmptyViewReload, which is only assigned two lines later. This
		// works because a click can only arrive after onCreate has returned.
		mViewEmpty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewEmptyViewReload.setVisibility(View.GONE);
				
				checkStreamTV();
			}
		});
		mViewEmptyViewReload=findViewById(R.id.view_reload);
		mViewEmptyTextViewStatus=(TextView)findViewById(R.id.text_view_status);
		
		// implements
		checkStreamTV();
	}
	
	private void checkStreamTV() {
		AppController.checkStreamTV(new GeneralController.ConsumeApiListener<StreamTVModel>() {
			@Override
			public void onReceive(boolean status, String message, final StreamTVModel data) {
				// Both a true status and a non-null result are needed to leave the empty state.
				// Any other outcome falls to the reload branch.
				if (status&&data.result!=null) {
					// Only the exact string "youtube" picks the YouTube player. Every other value,
					// such as "hls", goes to the VideoView branch.
					if (data.result.recommended_usage.equals("youtube")) {
						// init
						setContentView(R.layout.activity_content_stream_tv_youtube);
						// The fragment is looked up only after setContentView, because it lives in
						// the layout that was just set.
						final YouTubePlayerSupportFragment videoYoutube = (YouTubePlayerSupportFragment) getSupportFragmentManager().findFragmentById(R.id.video_youtube);

						// implements
						videoYoutube.initialize(getString(R.string.api_youtube_key), new YouTubePlayer.OnInitializedListener() {
							// Request code given to the recovery dialog that the YouTube library
							// shows for user-fixable errors.
							private static final int RECOVERY_DIALOG_REQUEST=1;

							@Override
							public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
								// When wasRestored is true, the player has brought back its own
								// state, so the video is not loaded again and restarted.
								if (!wasRestored) {
									player.setShowFullscreenButton(false);
									player.setFullscreen(true);
									player.loadVideo(data.result.youtube_id);
								}
							}

							@Override
							public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
								// Recoverable errors get the library's own dialog. All others get
								// a long toast built from the text_status_failed format and the
								// error name.
								if (errorReason.isUserRecoverableError()) {
									errorReason.getErrorDialog(StreamTVActivity.this, RECOVERY_DIALOG_REQUEST).show();
								} else {
									String errorMessage=String.format(getString(R.string.text_status_failed), errorReason.toString());
									Toast.makeText(StreamTVActivity.this, errorMessage, Toast.LENGTH_LONG).show();
								}
							}
						});
					} else {
						// init
						setContentView(R.layout.activity_content_stream_tv_codigo);
						final VideoView videoView=(VideoView)findViewById(R.id.video_view);
						
						// implements
						videoView.setVideoPath(data.result.android_hls);
						MediaController mediaController=new MediaController(StreamTVActivity.this);
						// Anchoring pins the playback controls to the video view.
						mediaController.setAnchorView(videoView);
						videoView.setMediaController(mediaController);
						videoView.start();
					}

					// hide
					mViewEmpty.setVisibility(View.GONE);
				} else {
					// show
					mViewEmptyViewReload.setVisibility(View.VISIBLE);
					// The message from the API is shown so the user knows why the reload view
					// appeared.
					mViewEmptyTextViewStatus.setText(message);
				}
			}
		});
	}
}
