package talvilix.app.cj.oldversion.utils;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.RoundingMode;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import talvilix.app.cj.R;
import talvilix.app.cj.controller.database.UploadDataSource;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.models.VideoUploadModel;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Service that uploads queued videos in chunks
 * 
 */
public class UploadWorker extends Service {

	// tag for broadcast receiver
	public static final String TAG_ACTION_RESP         = "talvilix.app.cj.utility.utils.UploadWorker";
	
	// tag for intent broadcast
	public static final String TAG_INTENT_ON_UGC_ID    = "onugcid";
	public static final String TAG_INTENT_PROGRESS     = "progress";
	public static final String TAG_INTENT_IS_COMPLETE  = "isComplete";
	public static final String TAG_INTENT_BEFORE_TIME  = "beforeTime";
	public static final String TAG_INTENT_SENT_BYTES   = "sentBytes";
	
	// tag for header 
	private static final String TAG_HEADER_LOCATION    = "Location";
	/**
	 * Sent with every PATCH to give the chunk's start byte; head() also waits for this header in
	 * its response before uploading.
	 */
	private static final String TAG_HEADER_OFFSET      = "Offset";
	
	// tag for post
	private static final String TAG_POST_FILE_NAME     = "file_name";
	/**
	 * Form field names for the POST in post() that creates the upload.
	 */
	private static final String TAG_POST_FILE_SIZE     = "file_size";
	private static final String TAG_POST_CONTENT_TYPE  = "content_type";
	private static final String TAG_POST_REFERRER      = "referrer";
	
	// handler process
	private static final int HANDLER_POOL = 1000;
	
	// the binder for activity 
	private final UploadBinder mBinder = new UploadBinder();
	
	// binder class
	public class UploadBinder extends Binder {
		public UploadWorker getService() {
			return UploadWorker.this;
		}
	}
	
	// handler 
    private Handler handler           = new Handler();
	private boolean uploadPoolingAlreadyRun = false;
	
    // default size for chunked upload
    private int chunkSize             = 204800;
    
    // tag for log catcher 
    private String TAG                = "UploadWorker";

    // stop upload 
	private boolean stop          = false;
	
	// base upload url, the item id is appended per upload
	private String uploadUrl;
	
	// aquery object 
	private AQuery aq;
	
	// temporary variable that holds something 
	private String tmpVideoUrl;
	/**
	 * State of the current item; runSingleUpload, post() and head() overwrite it for each item.
	 */
	private File tmpFile;
	private int tmpFileSize;
	private RandomAccessFile tmpRandomAccessFile;
	/**
	 * Byte offset of the next chunk; the upload counts as complete when it equals tmpFileSize.
	 */
	private int tmpBytesWritten;
	private VideoUploadModel tmpVum;
	private boolean onPaused = false;
	private boolean uploadInProgress = false;

	// holds upload data 
	private UploadDataSource uds;
	
	// queue video upload
	private ArrayList<VideoUploadModel> queueList;
	
	@Override
	public void onCreate() {
		super.onCreate();
		AQUtility.setDebug(true);
		aq = new AQuery(this);
		uploadUrl = getString(R.string.api_video_upload);
		TAG = getClass().getSimpleName();
		uds = new UploadDataSource(this);
		uds.open();
	}
	
	/**
	 * Add queue item to the UploadWorker queue.
	 * id and videoPath are params that you have pass in, the bytesWritten is stored with the item. 
	 * 
	 * @param id
	 * @param videoPath
	 * @param bytesWritten
	 */
	public void addQueueItem(int id, String videoPath, int bytesWritten) {
		// mRunnable treats a null list and an empty one differently: null reloads from the
		// database, empty stops the service.
		if (queueList == null) queueList = new ArrayList<VideoUploadModel>();
		
		VideoUploadModel newUploadModel = new VideoUploadModel();
		newUploadModel.setId(id);
		newUploadModel.setVideoPath(videoPath);
		newUploadModel.setBytesWritten(bytesWritten);
		
		queueList.add(newUploadModel);
	}
	
	
	/**
	 * Schedule the queue runnable on the handler
	 * 
	 */
	public void runPoolUpload() {
		handler.postDelayed(mRunnable, HANDLER_POOL);
	}
	
	/**
	 * Get the last upload items to upload, it's on older items that never finished upload
	 */
	public void bindQueueItems() {
		// Replaces the whole list, so items added earlier with addQueueItem are dropped.
		queueList = new ArrayList<VideoUploadModel>();
		ArrayList<VideoUploadModel> lastList = uds.getList();
		
		if (lastList.size() > 0) {
			for (VideoUploadModel row : lastList) {
				boolean addToQueue = true;
				// The item held in tmpVum is skipped so it is not queued a second time.
				if (tmpVum == null) addToQueue = true;
				else if (tmpVum != null) {
					 if (row.getId() == tmpVum.getId()) addToQueue = false;
				}
				
				if (addToQueue) addQueueItem(row.getId(), row.getVideoPath(), (int) row.getBytesWritten());
			}
			
			runPoolUpload();
		} else {
			Log.d(TAG, "no interupt upload data ");
		}
	}
	
	/**
	 * check whether unfinished upload list is exist 
	 *  
	 * @return
	 */
	public boolean isQueueItemsExisting() {
		return (queueList != null && queueList.size() > 0);
	}
	
	/**
	 * start uploading a single queue item
	 */
	private void runSingleUpload(VideoUploadModel vum) {
		// First target is the base URL plus the id, e.g. uploadUrl + "/42"; post() swaps it for
		// the Location header value.
		tmpVideoUrl = uploadUrl + "/" + vum.getId();
		
		// jika tmp upload data belum ada maka diisi
		// ini untuk mencegah mengulang data yang sama
		tmpVum = vum;
		if (uds.get(vum.getId()) == null) {
			try { uds.insert(vum); } catch (Exception e) {}
		}
	
		post(vum);
	}
	
	/**
	 * metode post sending http post data yaitu referrer, file_name, content_type and file_size 
	 */
	private void post(final VideoUploadModel vum) {
        try {
			
        	tmpFile           = new File(vum.getVideoPath());
			// Sizes and offsets are ints throughout, so files must stay under Integer.MAX_VALUE
			// bytes. A missing file reports 0 here and the open below throws, so no request is
			// sent.
			tmpFileSize       = (int) tmpFile.length();
		    PackageInfo pInfo = null;
	        
        	try {
			    pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				Log.e(TAG, e.getMessage());
			}
			
			String version = (pInfo != null) ? pInfo.versionName : "";
			
			// Stays open for the whole upload; the upload thread closes it when its loop ends or
			// in cleanup().
			tmpRandomAccessFile = new RandomAccessFile(tmpFile, "r");
			
			Map<String, Object> parms = new HashMap<String, Object>();
			
			parms.put(TAG_POST_REFERRER, "netcj.android -- android "+ version);
			parms.put(TAG_POST_FILE_NAME, tmpFile.getName());
			parms.put(TAG_POST_CONTENT_TYPE, URLConnection.guessContentTypeFromName(tmpFile.getName()) );
			parms.put(TAG_POST_FILE_SIZE, tmpFileSize);
			
			// Passing params makes AQuery send a POST.
			aq.ajax(tmpVideoUrl, parms, String.class, new AjaxCallback<String>() {
				
				@Override
				public void callback(String url, String object, AjaxStatus status) {
					super.callback(url, object, status);
					
					List<Header> headerList = status.getHeaders();
					
					for (Header headerRow : headerList) {
						String headerName = headerRow.getName();
						String headerValue = headerRow.getValue();
						
						// Exact, case-sensitive match; the first Location header found starts head()
						// with the new URL.
						if (headerName.equals(TAG_HEADER_LOCATION)) {
							tmpVideoUrl = headerValue;
							
							head(vum);
							return;
						}
					}
					// no upload was created: loop for the next queued item
					handler.postDelayed(mRunnable, HANDLER_POOL);
				}
			});
			
		} catch (FileNotFoundException e) {
			Log.e(TAG, "post error : "+ e.getMessage());
			
			sendErrorMessage(e.getMessage());
			handler.postDelayed(mRunnable, HANDLER_POOL);
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (uds != null) uds.close();
	}
	
	/**
	 * request the upload url and, once the response has an Offset header,
	 * resume from the bytes it reports and start uploading.
	 */
	private void head(final VideoUploadModel vum) {
		// No params, so AQuery sends a GET to the Location URL.
		aq.ajax(tmpVideoUrl, String.class, new AjaxCallback<String>() {
			
			@Override
			public void callback(String url, String object, AjaxStatus status) {
				super.callback(url, object, status);
				
				List<Header> headerList = status.getHeaders();
				
				for (Header headerRow : headerList) {
					String headerName = headerRow.getName();
					String headerValue = headerRow.getValue();
					
					// The resume position is the bytes the server holds of this item, from
					// headerValue; if the read throws, tmpBytesWritten keeps its previous value.
					if (headerName.equals(TAG_HEADER_OFFSET)) {
						try {
							tmpBytesWritten = Integer.parseInt(headerValue);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						doUpload();
						return;
					}
				}
				// the upload can't be resumed: loop for the next queued item
				handler.postDelayed(mRunnable, HANDLER_POOL);
			}
		});
	}
	
	/**
	 * start the upload thread only if the current upload hasn't finished
	 */
	private void doUpload() {
		
		// Also true for an empty file, since both counts are 0; the item is reported and its row
		// deleted without starting a thread.
		if (isUploadComplete()) {
			
			updateProgress();
			Log.i(TAG, "current upload already finished [id:"+tmpVum.getId()+", path:"+tmpVum.getVideoPath()+"], loop for another upload item");
			
			// current upload completed, loop for the next queued item
			handler.postDelayed(mRunnable, HANDLER_POOL);
			
		} else {
			
			Thread thread = new Thread("upload thread :: "+ tmpVideoUrl) {

				@Override
				public void run() {
					
					// Each pass sends at most one chunk; stop makes the thread close the file and
					// leave.
					while (!isUploadComplete()) {
						
						if (stop) {
							stop = false;
							cleanup();
							break;
						}
						
						try {
							
							if (!onPaused) upload();
							
						} catch (Exception e) {
							Log.e(TAG, e.getMessage());
							
							sendErrorMessage(e.getMessage());
						}
					}
					
					try {
						tmpRandomAccessFile.close();
					} catch (IOException e) {
						Log.e(TAG, e.getMessage());

						sendErrorMessage(e.getMessage());
					}
					
					handler.postDelayed(mRunnable, HANDLER_POOL);
					
				}
				
			};
			
			thread.start();
		}
	}
	
    private Runnable mRunnable = new Runnable() {
		
		@Override
		public void run() {
			
			if (queueList != null && queueList.size() > 0) {
				
				runSingleUpload(queueList.get(0));
				// Removal happens right after the POST is issued, not after the upload finishes.
				queueList.remove(0);
				
			} else {
				
				if (queueList == null) {
					bindQueueItems();
				} else {
					Log.w(TAG, "there is nothing to upload, stopping the service...");
					UploadWorker.this.stopSelf();
				}
				
			}
		}
	};
	
	/**
	 * compute the upload percentage, store the progress in the UploadDataSource
	 * database (or delete the item when finished) and broadcast it.
	 */
	private void updateProgress() {
		// 409600 of 1000000 bytes gives 40.96, rounded up to 41. For a 0-byte file 0/0 is NaN,
		// every comparison below is false, and the delete branch runs with 0 broadcast.
		float percentage = ((float) tmpBytesWritten/tmpFileSize)*100;
		
		percentage = (float) Math.ceil(percentage);
		// Clamps values rounding pushed to 100 or above: 99 unless every byte is written.
		if (percentage >= 100 && tmpBytesWritten != tmpFileSize) {
			percentage = 99;
		} else if (percentage > 100 && tmpBytesWritten == tmpFileSize) {
			percentage = 100;
		}
		
		
		// Below 100 the row and session offset are saved so a later head() can resume; at 100 the
		// row is deleted and the offset reset.
		if (percentage < 100) {
			VideoUploadModel tmpUpdate = tmpVum;
			tmpUpdate.setBytesWritten(tmpBytesWritten);
			tmpUpdate.setFileSize(tmpFileSize);
			uds.update(tmpUpdate);
			
			// One session key shared by all items.
			PreferenceHelper.getInstance().saveSession("byte_written", tmpBytesWritten);
		} else {
			// delete uncomplete upload data, because of video upload complete
			uds.delete(tmpVum);
			PreferenceHelper.getInstance().saveSession("byte_written", 0);
			Log.e(TAG, "delete data : "+ tmpVum.getId());
		}
		
		// broadcast progress 
		sendBroadcastProcess((int) percentage);
	}
	
	/**
	 * hit broadcast while upload process.
	 * send information of current upload to intent broadcast
	 * 
	 * @param percentage
	 */
	private void sendBroadcastProcess(int percentage) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(UploadWorker.TAG_ACTION_RESP);
		broadcastIntent.putExtra(TAG_INTENT_ON_UGC_ID, tmpVum.getId());

		// CEILING rounding to two decimals: 409600 bytes is 0.390625 MB and shows as "0.4 MB".
		DecimalFormat df = new DecimalFormat("#.##");
		df.setRoundingMode(RoundingMode.CEILING);
		double bytesWrittenDouble = (double) tmpBytesWritten/1024/1024;
		double fileSizeDouble = (double) tmpFileSize/1024/1024;
		
		broadcastIntent.putExtra(TAG_INTENT_PROGRESS, percentage);
		broadcastIntent.putExtra(TAG_INTENT_SENT_BYTES, df.format(bytesWrittenDouble) + " MB of " + df.format(fileSizeDouble) + " MB");
		broadcastIntent.putExtra(TAG_INTENT_IS_COMPLETE, isUploadComplete());
		broadcastIntent.putExtra(TAG_INTENT_BEFORE_TIME, System.currentTimeMillis());

		broadcastIntent.putExtra("size", bytesWrittenDouble);
		broadcastIntent.putExtra("fileSizeDouble", fileSizeDouble);
		broadcastIntent.putExtra("bytesWrittenDouble", bytesWrittenDouble);
		
		sendBroadcast(broadcastIntent);
	}
	
	/**
	 * error reporting hook, currently does nothing
	 * 
	 * @param msg
	 */
	private void sendErrorMessage(String msg) {
	}
	
	/**
	 * check wether current upload already finished ?
	 * true if upload complete
	 * false if upload hasn't complete
	 * 
	 * @return
	 */
	public boolean isUploadComplete() {
		// Both fields start at 0, so this is true before post() sets a file size.
		return tmpBytesWritten == tmpFileSize;
	}
	
	private void cleanup() {
		try {
			tmpRandomAccessFile.close();
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());

			sendErrorMessage(e.getMessage());
		}
	}
	
	/**
	 * pause upload engine
	 */
	public void setPause(boolean paused) {
		onPaused = paused;
	}

	/**
	 * real upload engine 
	 * 
	 */
	private void upload() {
		
		if (!onPaused) {
			
			// not paused, and no other chunk upload in progress
			if (!uploadInProgress) {
				
				// Set before reading and cleared after the request, whatever its result.
				uploadInProgress = true;
				
	            // The last chunk is the remainder: 500000 - 409600 = 90400 bytes.
	            int bufferingSize = Math.min(chunkSize, tmpFileSize - tmpBytesWritten);
	            byte[] blob = new byte[bufferingSize];
	            
	            try {
	            	
					tmpRandomAccessFile.seek(tmpBytesWritten);
		            tmpRandomAccessFile.read(blob, 0, bufferingSize);
					
				} catch (IOException e) {
					Log.e(TAG, "upload e1 : "+e.getMessage());

					sendErrorMessage(e.getMessage());
				}
				
				HttpPatch httpPatch = new HttpPatch(tmpVideoUrl);

				httpPatch.addHeader(TAG_HEADER_OFFSET, String.valueOf(tmpBytesWritten));
	            httpPatch.setEntity(new ByteArrayEntity(blob));
	            
	            try {
	            
	            	int code = new DefaultHttpClient().execute(httpPatch).getStatusLine().getStatusCode();
	            	if (code / 100 != 2) throw new IOException("chunk refused: " + code);
		            
					// The offset advances only if the server stored the chunk; a refusal or a throw
					// sets stop, which ends the loop.
					tmpBytesWritten += blob.length;
					Log.i(TAG, "tmpBytesWritten:"+tmpBytesWritten);
					updateProgress();
	            	
				} catch (Exception e) {
					stop = true;
					Log.e(TAG, "upload e2 : "+e.getMessage());

					sendErrorMessage(e.getMessage());
				} 
	            
	            uploadInProgress = false;
	    	}
			
		}
	
	}

}
