// Stand-in for vn.tungdx mediapicker (not served): a picked photo or video, as the content Uri the
// gallery returned.
package vn.tungdx.mediapicker;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class MediaItem {

    private final Uri mUriOrigin;

    public MediaItem(Uri uriOrigin) {
        mUriOrigin = uriOrigin;
    }

    // The file behind the Uri: a file Uri's own path, or the MediaStore's data column for a content
    // Uri. Null when the provider does not know the file.
    public String getPathOrigin(Context context) {
        if (ContentResolver.SCHEME_FILE.equals(mUriOrigin.getScheme())) {
            return mUriOrigin.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = context.getContentResolver().query(mUriOrigin, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)) : null;
        } finally {
            cursor.close();
        }
    }
}
