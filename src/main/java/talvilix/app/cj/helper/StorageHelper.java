package talvilix.app.cj.helper;

import android.os.Environment;

public class StorageHelper {

    // External storage is usable for writing only when it is mounted read-write
    public boolean isExternalStorageAvailableAndWriteable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
