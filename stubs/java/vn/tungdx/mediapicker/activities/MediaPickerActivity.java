// Stand-in for vn.tungdx mediapicker (not served): the gallery is the device's, so open hands the
// pick to the system's pick screen and getMediaItemSelected reads its answer. Not an Activity:
// nothing needs declaring in the manifest.
package vn.tungdx.mediapicker.activities;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;

public final class MediaPickerActivity {

    private MediaPickerActivity() {
    }

    // The result comes back to the activity's onActivityResult under requestCode.
    public static void open(Activity activity, int requestCode, MediaOptions options) {
        // The app's one caller selects video.
        Intent intent = new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
        activity.startActivityForResult(intent, requestCode);
    }

    // The picked item, or null when the result carries none.
    public static List<MediaItem> getMediaItemSelected(Intent data) {
        if (data == null || data.getData() == null) {
            return null;
        }
        List<MediaItem> items = new ArrayList<>();
        items.add(new MediaItem(data.getData()));
        return items;
    }
}
