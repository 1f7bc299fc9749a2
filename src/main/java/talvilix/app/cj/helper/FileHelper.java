/*
 * Holds static file helpers. initFile chooses external storage when it is writable and internal
 * app storage otherwise, creates a folder under externalDirectoryCacheFolderName and returns a
 * timestamped, not yet created file. getPath resolves a content Uri to a file path through the
 * MediaStore DATA column.
 */
package talvilix.app.cj.helper;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.StaleDataException;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileHelper  {

    private static final String TAG = "FileUtil";

    /**
     * Returns null if the folder is missing and cannot be made. The name has the form prefix,
     * underscore, yyyyMMddHHmmss digits, dot and extension, so two calls in the same second get
     * the same name.
     */
    public static File initFile(Context context, String folderName,
                     String firstThreePrefix, String extension) {
        StorageHelper sh = new StorageHelper();

        File folder;
        String folderPath = Constants.externalDirectoryCacheFolderName + File.separator + folderName;
        if (sh.isExternalStorageAvailableAndWriteable()) {
            folder = new File(Environment.getExternalStorageDirectory(), folderPath);
        } else {
            folder = new File(context.getFilesDir(), folderPath);
        }

        if (!folder.exists() && !folder.mkdirs()) {
            Log.e(TAG, "Failed to create storage directory: " + folder.getAbsolutePath());
            Toast.makeText(context, "not data", Toast.LENGTH_SHORT).show();
            return null;
        }

        String fileName = new SimpleDateFormat(
                "'" + firstThreePrefix + "_'yyyyMMddHHmmss'."
                        + extension + "'").format(new Date());
        return new File(folder.getAbsolutePath(), fileName);
    }
    /**
     * Reads the DATA column from the first row. A null cursor or a StaleDataException gives a null
     * path.
     */
    public static String getPath(Activity activity, Uri fileUri) {
        String path;
        try {
            String[] projection = { MediaStore.Images.Media.DATA };
            Cursor cursor = activity.getContentResolver().query(fileUri, projection, null, null, null);
            if (cursor == null) {
                path = null;
            } else {
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                path = cursor.getString(column_index);
                cursor.close();
            }
        } catch(StaleDataException e) {
            path = null;
        }
        return path;
    }


}
