// Stand-in for net.gotev uploadservice 2.x (only 3.3 is served, whose callbacks differ): a
// multipart/form-data POST over HttpURLConnection on a background thread. It broadcasts its
// progress, then the server's answer or the error, app-locally to UploadServiceBroadcastReceiver.
package net.gotev.uploadservice;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class MultipartUploadRequest {

    private final Context mContext;
    private final String mUploadId;
    private final String mServerUrl;
    // Pairs of {name, value} and {parameter name, file path}.
    private final List<String[]> mParameters = new ArrayList<>();
    private final List<String[]> mFiles = new ArrayList<>();

    private long mTotalBytes;
    private long mSentBytes;
    private int mLastProgress = -1;

    public MultipartUploadRequest(Context context, String uploadId, String serverUrl) {
        mContext = context.getApplicationContext();
        mUploadId = uploadId;
        mServerUrl = serverUrl;
    }

    public MultipartUploadRequest addFileToUpload(String path, String parameterName) {
        mFiles.add(new String[]{parameterName, path});
        return this;
    }

    public MultipartUploadRequest addParameter(String name, String value) {
        mParameters.add(new String[]{name, value});
        return this;
    }

    // Returns at once with the upload's id; the outcome arrives as broadcasts.
    public String startUpload() {
        // The upload runs on a bare thread in this process, which nothing keeps alive if the app's
        // process is stopped; the library instead hands the request to its UploadService, an
        // Android service started by an intent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload();
            }
        }).start();
        return mUploadId;
    }

    private void upload() {
        String boundary = "----UploadBoundary" + System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            // Every part is sized up front, so the body goes out with a fixed length.
            List<byte[]> parameterParts = new ArrayList<>();
            for (String[] parameter : mParameters) {
                byte[] part = ("--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + parameter[0] + "\"\r\n\r\n"
                        + parameter[1] + "\r\n").getBytes("UTF-8");
                parameterParts.add(part);
                mTotalBytes += part.length;
            }
            List<byte[]> fileHeads = new ArrayList<>();
            for (String[] file : mFiles) {
                String name = new File(file[1]).getName();
                String type = URLConnection.guessContentTypeFromName(name);
                byte[] head = ("--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + file[0] + "\"; filename=\"" + name + "\"\r\n"
                        + "Content-Type: " + (type != null ? type : "application/octet-stream") + "\r\n\r\n").getBytes("UTF-8");
                fileHeads.add(head);
                mTotalBytes += head.length + new File(file[1]).length() + 2;
            }
            byte[] tail = ("--" + boundary + "--\r\n").getBytes("UTF-8");
            mTotalBytes += tail.length;

            connection = (HttpURLConnection) new URL(mServerUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            connection.setFixedLengthStreamingMode(mTotalBytes);
            OutputStream out = connection.getOutputStream();
            for (byte[] part : parameterParts) {
                write(out, part, part.length);
            }
            byte[] buffer = new byte[8192];
            for (int i = 0; i < mFiles.size(); i++) {
                write(out, fileHeads.get(i), fileHeads.get(i).length);
                InputStream in = new FileInputStream(mFiles.get(i)[1]);
                try {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        write(out, buffer, read);
                    }
                } finally {
                    in.close();
                }
                write(out, "\r\n".getBytes("UTF-8"), 2);
            }
            write(out, tail, tail.length);
            out.close();

            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            Intent intent = status(UploadServiceBroadcastReceiver.STATUS_COMPLETED)
                    .putExtra(UploadServiceBroadcastReceiver.EXTRA_RESPONSE_CODE, code)
                    .putExtra(UploadServiceBroadcastReceiver.EXTRA_RESPONSE_BODY, readAll(in));
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        } catch (IOException e) {
            Intent intent = status(UploadServiceBroadcastReceiver.STATUS_ERROR)
                    .putExtra(UploadServiceBroadcastReceiver.EXTRA_ERROR, e);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    // Writes and broadcasts the progress each time its whole percentage changes.
    private void write(OutputStream out, byte[] bytes, int length) throws IOException {
        out.write(bytes, 0, length);
        mSentBytes += length;
        int progress = (int) (mSentBytes * 100 / mTotalBytes);
        if (progress != mLastProgress) {
            mLastProgress = progress;
            Intent intent = status(UploadServiceBroadcastReceiver.STATUS_IN_PROGRESS)
                    .putExtra(UploadServiceBroadcastReceiver.EXTRA_PROGRESS, progress);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }

    private Intent status(int status) {
        return new Intent(UploadServiceBroadcastReceiver.ACTION)
                .putExtra(UploadServiceBroadcastReceiver.EXTRA_UPLOAD_ID, mUploadId)
                .putExtra(UploadServiceBroadcastReceiver.EXTRA_STATUS, status);
    }

    // An answer without a body reads as empty.
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in == null) {
            return body.toByteArray();
        }
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        return body.toByteArray();
    }
}
