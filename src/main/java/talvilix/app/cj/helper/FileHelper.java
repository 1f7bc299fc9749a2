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

    public static File initFile(Context context, String folderName,
                     String firstThreePrefix, String extension) {
        StorageHelper sh = new StorageHelper();

        File mParticular;
        String newfolder = Constants.externalDirectoryCacheFolderName + File.separator + folderName;
        if (sh.isExternalStorageAvailableAndWriteable()) {
            mParticular = new File(Environment.getExternalStorageDirectory(), newfolder);
        } else {
            mParticular = new File(context.getFilesDir(), newfolder);
        }

        if (!mParticular.exists() && !mParticular.mkdirs()) {
            Log.e(TAG, "Failed to create storage directory: " + mParticular.getAbsolutePath());
            Toast.makeText(context, "not data", Toast.LENGTH_SHORT).show();
            return null;
        }

        String timestamp = new SimpleDateFormat(
                "'" + firstThreePrefix + "_'yyyyMMddHHmmss'."
                        + extension + "'").format(new Date());
        File mediaFile = new File(mParticular.getAbsolutePath(), timestamp);

        return mediaFile;
    }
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
