/*
 * Runs the app's HTTP calls. get and post build a GET or a form-encoded POST and hand it to
 * request, which opens an HttpURLConnection on a pooled worker thread and reads a 2xx body.
 * request then passes the result to deliver, which posts the listener call to the main looper.
 * postMultipart instead hands its parameters to the upload service and gives nothing back to the
 * caller. One lazily created instance holds the executor and main-thread handler that every
 * request shares.
 */
package talvilix.app.cj.helper.network;

import android.os.Handler;
import android.os.Looper;

import net.gotev.uploadservice.MultipartUploadRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import talvilix.app.cj.ApplicationMain;
import talvilix.app.cj.R;

/**
 * Sends the app's API requests off the main thread and answers on the main thread.
 */
public class RequestHttpHelper {

    /**
     * Called once per request on the main thread: status true with the body and a null message, or
     * false with a failure message and null data.
     */
    public interface RequestHttpListener<T> {
        void onReceive(boolean status, String message, T data);
    }

    /**
     * Connect and read timeouts in milliseconds, so a stalled request gives up after 30 seconds at
     * either stage.
     */
    private static final int TIMEOUT = 30000;

    // Map keys with this prefix carry the path of a local file to send as a file part
    private static final String FILE_PREFIX = "file-";

    private static RequestHttpHelper sInstance;

    /**
     * A cached pool starts a thread for each concurrent request and reuses idle ones, so calls do
     * not queue behind each other.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper so listener callbacks can touch views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized RequestHttpHelper getInstance() {
        if (sInstance == null) {
            sInstance = new RequestHttpHelper();
        }
        return sInstance;
    }

    public void get(String url, RequestHttpListener<String> listener) {
        request("GET", url, null, listener);
    }

    // Sends the params as an application/x-www-form-urlencoded body
    public void post(String url, Map<String, String> params, RequestHttpListener<String> listener) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // An ampersand goes before every pair but the first, in the map's iteration order:
                // {a=1, b=x y} gives a=1&b=x+y, with URLEncoder turning the space into a plus.
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        } catch (IOException e) {
            // UTF-8 is always supported
            throw new RuntimeException(e);
        }
        request("POST", url, body.toString(), listener);
    }

    /**
     * Starts a multipart upload through the upload service. The result arrives as the service's
     * broadcast, which PreviewArticleActivity receives.
     */
    public void postMultipart(String url, Map<String, String> params) {
        MultipartUploadRequest request = new MultipartUploadRequest(ApplicationMain.getInstance(), UUID.randomUUID().toString(), url);
        for (Map.Entry<String, String> param : params.entrySet()) {
            // A key like "file-image" sends the path in its value as a file part named "image";
            // other keys become plain form fields.
            if (param.getKey().startsWith(FILE_PREFIX)) {
                request.addFileToUpload(param.getValue(), param.getKey().substring(FILE_PREFIX.length()));
            } else {
                request.addParameter(param.getKey(), param.getValue());
            }
        }
        // Returns at once; progress and the outcome come later, and only as upload service
        // broadcasts.
        request.startUpload();
    }

    private void request(final String method, final String url, final String body, final RequestHttpListener<String> listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String data = null;
                HttpURLConnection connection = null;
                try {
                    // Callers put query values in unencoded; a space would break the request line
                    connection = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
                    connection.setRequestMethod(method);
                    connection.setConnectTimeout(TIMEOUT);
                    connection.setReadTimeout(TIMEOUT);
                    // Only post passes a body; a GET sends none and skips the Content-Type header.
                    if (body != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = connection.getOutputStream();
                        out.write(body.getBytes("UTF-8"));
                        out.close();
                    }
                    // Asking for the code sends the request; any non-2xx code leaves data null,
                    // which deliver reports as a failure.
                    int code = connection.getResponseCode();
                    if (code >= 200 && code < 300) {
                        data = read(connection.getInputStream());
                    }
                } catch (IOException e) {
                    // Timeouts, refused connections and write errors land here and also leave data
                    // null.
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // Runs after the finally block, so the connection is closed before the listener
                // hears the result.
                deliver(listener, data);
            }
        });
    }

    // A body is only read for a 2xx answer, so no body means the request failed
    private void deliver(final RequestHttpListener<String> listener, final String data) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (data != null) {
                    listener.onReceive(true, null, data);
                } else {
                    listener.onReceive(false, ApplicationMain.getInstance().getString(R.string.text_status_failed), null);
                }
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        in.close();
        // Decodes the whole body as UTF-8 only after all bytes are buffered, so a multibyte
        // character split across two reads stays intact.
        return out.toString("UTF-8");
    }
}
