/*
 * Shows the progress of one video upload handled by the bound UploadWorker service. onCreate reads
 * the upload id and video path from session storage; if both are non-empty it binds the service,
 * and the first connection queues the video and starts the upload pool. UploadReceiver listens for
 * the worker's broadcast and passes each "progress" percentage to updateUploadProgress, which
 * posts mUploadRunnable to redraw the bar and label. At 100 or more it clears the upload session
 * data and opens the profile screen. The network listener binds again when connectivity returns
 * and unbinds with a toast when it drops; onDestroy unregisters both receivers and unbinds.
 */
package talvilix.app.cj.view.activity.upload;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import talvilix.app.cj.R;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.oldversion.utils.UploadWorker;
import talvilix.app.cj.service.NetworkStateReceiver;
import talvilix.app.cj.view.activity.base.BaseActivity;
import talvilix.app.cj.view.activity.user.profile.ProfileActivity;

public class UploadProgressActivity extends BaseActivity
	implements NetworkStateReceiver.NetworkStateReceiverListener {

	//region Variable
	private static final String TAG = UploadProgressActivity.class.getSimpleName();

	private ProgressBar mProgressBar;
	private TextView textViewIndicator;
	private TextView mButtonGoToDraft;
	/**
	 * Set from the binder in onServiceConnected and null before that, so uploadAVideo must run
	 * only after a connection.
	 */
	private UploadWorker mUploadWorker;
	/**
	 * Stays null when no upload data was found in onCreate; onDestroy checks this before
	 * unbinding.
	 */
	private ServiceConnection mConnection = null;
	/**
	 * True from connection until disconnection; networkUnavailable unbinds only while it is set.
	 */
	private boolean mBound;

	private String mUgcId;
	private String mVideoPath;

	/**
	 * A rebind from networkAvailable calls onServiceConnected again, and this flag keeps the same
	 * video from being queued a second time.
	 */
	private boolean isAlreadyAdded = false;

	private NetworkStateReceiver mNetworkReceiver;
	private UploadReceiver mUploadReceiver;

	/**
	 * Highest percentage shown so far; updateUploadProgress ignores any value that is not above
	 * it.
	 */
	private int mProgress = 0;
	private String mIndicator = "";

	/**
	 * Copies mProgress and mIndicator into the views, posted to the UI thread because progress
	 * arrives through the broadcast receiver.
	 */
	private Runnable mUploadRunnable = new Runnable() {
		@Override
		public void run() {

			try {
				mProgressBar.setProgress(mProgress);
				textViewIndicator.setText(mIndicator);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	//endregion

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_progress);

		mProgressBar            = (ProgressBar)findViewById(R.id.progress_bar);
		textViewIndicator       = (TextView)findViewById(R.id.text_view_indicator);
		mButtonGoToDraft        = (TextView)findViewById(R.id.text_view_goto_draft);

		mButtonGoToDraft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Emptying the session id and path means this screen starts no upload if it opens
				// again.
				resetAllUploadTemporaryData();

				//Navigate to the profile screen
				startActivity(new Intent(UploadProgressActivity.this,ProfileActivity.class));
				finish();
			}
		});

		mUgcId        = getUgcId();
		mVideoPath    = getVideoPath();

		//do upload; the id and path are empty once an upload finished or went to draft
		if (!TextUtils.isEmpty(mUgcId) && !TextUtils.isEmpty(mVideoPath)) {
			mConnection = new ServiceConnection() {
				@Override
				public void onServiceConnected(ComponentName className,IBinder service) {
					// We've bound to UploadWorker, cast the IBinder and get the UploadWorker instance
					UploadWorker.UploadBinder binder = (UploadWorker.UploadBinder) service;
					mUploadWorker = binder.getService();
					mBound = true;

					if (!isAlreadyAdded) {
						uploadAVideo(Integer.valueOf(mUgcId), mVideoPath);
						isAlreadyAdded = true;
					}
				}

				@Override
				public void onServiceDisconnected(ComponentName className) {
					mBound = false;
				}
			};

			Intent i = new Intent(this, UploadWorker.class);
			bindService(i,mConnection, Context.BIND_AUTO_CREATE);

		}

		//initiate network state receiver
		try {
			mNetworkReceiver = new NetworkStateReceiver();
			mNetworkReceiver.addListener(this);

			registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		} catch(Exception e) {
			e.printStackTrace();
		}

		//initiate upload receiver intent filter & broadcast receiver
		try {
			IntentFilter filter = new IntentFilter("talvilix.app.cj.utility.utils.UploadWorker");
			mUploadReceiver = new UploadReceiver();
			registerReceiver(mUploadReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void networkAvailable() {
		try {
			Intent i = new Intent(this, UploadWorker.class);
			// Binds with the same connection object, and BIND_AUTO_CREATE creates the service if
			// needed.
			bindService(i,mConnection, Context.BIND_AUTO_CREATE);

		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void networkUnavailable() {
		if (mBound) {
			try {
				unbindService(mConnection);
			} catch (Exception e) {
				e.printStackTrace();
			}

			Toast.makeText(getApplicationContext(), getString(R.string.text_status_process_upload_pending), Toast.LENGTH_SHORT).show();
		}
	}

	private String getUgcId() {
		return PreferenceHelper.getInstance().getSessionString("uploadugcid");
	}

	private String getVideoPath() {
		return PreferenceHelper.getInstance().getSessionString("videopath");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Either registration may have failed in onCreate, so a failure here is only printed.
		try {
			unregisterReceiver(mNetworkReceiver);
			unregisterReceiver(mUploadReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (mConnection != null) {
			//unbind from the upload service
			try {
				unbindService(mConnection);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void uploadAVideo(int ugcId, String videoPath) {
		// Queues the item with a third argument of 0 and then starts the worker's upload pool.
		mUploadWorker.addQueueItem(ugcId, videoPath, 0);
		mUploadWorker.runPoolUpload();
	}

	public void updateUploadProgress(  int percentage, String text) {
		// Keeps progress from moving back; after 40, a later 35 is dropped while 45 sets the bar
		// to 45 and the label to "45 %".
		if (percentage > mProgress) {
			mProgress   = percentage;
			mIndicator  = text;

			runOnUiThread(mUploadRunnable);
		}
	}

	/**
	 * Empties every upload session key, including the id and video path that onCreate checks.
	 */
	private void resetAllUploadTemporaryData() {
		PreferenceHelper.getInstance().saveSession("videopath","");
		PreferenceHelper.getInstance().saveSession("coverpath","");
		PreferenceHelper.getInstance().saveSession("uploadtitle","");
		PreferenceHelper.getInstance().saveSession("uploadresume", "");
		PreferenceHelper.getInstance().saveSession("uploadkeyword", "");
		PreferenceHelper.getInstance().saveSession("uploadugcid", "");
		PreferenceHelper.getInstance().saveSession("uploadcategory", "");
		PreferenceHelper.getInstance().saveSession("uploadlocation", "");
		PreferenceHelper.getInstance().saveSession("sourcefrom", "");
		PreferenceHelper.getInstance().saveSession("uploadlatitude", "");
		PreferenceHelper.getInstance().saveSession("uploadlongitude", "");
		PreferenceHelper.getInstance().saveSession("videoduration", 0);
		PreferenceHelper.getInstance().saveSession("videofilesize", 0);
	}

	private class UploadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {

				// A missing "progress" extra reads as 0; a missing extras bundle throws and is
				// caught below.
				int perc = intent.getExtras().getInt("progress");
				Log.i(TAG, "perc:"+perc);
				// Below 100 only the bar moves; 100 or more is treated as finished.
				if (perc < 100) {
					updateUploadProgress(perc, perc+" %");
				} else {
					resetAllUploadTemporaryData();

					//Navigate to the profile screen after finish uploading
					startActivity(new Intent(UploadProgressActivity.this,ProfileActivity.class));
					finish();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}


}
