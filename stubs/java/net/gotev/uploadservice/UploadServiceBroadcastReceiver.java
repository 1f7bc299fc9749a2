// Stand-in for net.gotev uploadservice 2.x (only 3.3 is served, whose callbacks differ): hears the
// app-local broadcasts of MultipartUploadRequest between register and unregister, and calls the
// callback each one stands for. Nothing cancels an upload, so onCancelled is not called.
package net.gotev.uploadservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public abstract class UploadServiceBroadcastReceiver extends BroadcastReceiver {

    static final String ACTION = "net.gotev.uploadservice.broadcast.status";
    static final String EXTRA_UPLOAD_ID = "id";
    static final String EXTRA_STATUS = "status";
    static final String EXTRA_PROGRESS = "progress";
    static final String EXTRA_ERROR = "error";
    static final String EXTRA_RESPONSE_CODE = "responseCode";
    static final String EXTRA_RESPONSE_BODY = "responseBody";

    static final int STATUS_IN_PROGRESS = 1;
    static final int STATUS_ERROR = 2;
    static final int STATUS_COMPLETED = 3;

    @Override
    public void onReceive(Context context, Intent intent) {
        String uploadId = intent.getStringExtra(EXTRA_UPLOAD_ID);
        switch (intent.getIntExtra(EXTRA_STATUS, 0)) {
            case STATUS_IN_PROGRESS:
                onProgress(uploadId, intent.getIntExtra(EXTRA_PROGRESS, 0));
                break;
            case STATUS_ERROR:
                onError(uploadId, (Exception) intent.getSerializableExtra(EXTRA_ERROR));
                break;
            case STATUS_COMPLETED:
                onCompleted(uploadId, intent.getIntExtra(EXTRA_RESPONSE_CODE, 0), intent.getByteArrayExtra(EXTRA_RESPONSE_BODY));
                break;
        }
    }

    public void register(Context context) {
        LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter(ACTION));
    }

    public void unregister(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }

    // progress is a percentage of the request body sent, 0 to 100.
    public abstract void onProgress(String uploadId, int progress);

    public abstract void onError(String uploadId, Exception exception);

    // Any answer from the server, whatever its status code.
    public abstract void onCompleted(String uploadId, int serverResponseCode, byte[] serverResponseBody);

    public abstract void onCancelled(String uploadId);
}
