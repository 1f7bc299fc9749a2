package talvilix.app.cj.helper.network;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class ConnectivityHelper {

    /**
     * Apps cannot switch GPS themselves, so turning it on opens the location settings for the
     * user. Turning it off is left to the user, as the platform allows nothing else.
     */
    public static void toggleGPS(boolean enable, Context context) {
        if (enable) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
