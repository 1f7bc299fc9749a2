package talvilix.app.cj;

import android.app.Application;

import com.androidquery.AQuery;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.parse.Parse;

public class ApplicationMain extends Application {

    private static ApplicationMain sInstance;

    private Tracker mTracker;
    private AQuery mAq;

    public static ApplicationMain getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before any activity exists, since BaseActivity reads it in its constructor
        sInstance = this;

        mTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
        mAq = new AQuery(this);

        // HomeActivity reads ParseInstallation.getCurrentInstallation(), which needs Parse set up
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_application_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());
    }

    // Tracker shared by every screen for Google Analytics hits
    public Tracker getTracker() {
        return mTracker;
    }

    // AQuery on the application context, for loading outside an activity
    public AQuery getAqInstance() {
        return mAq;
    }
}
