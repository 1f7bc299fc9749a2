// Stand-in for Google Analytics (com.google.android.gms.analytics; not served in a form that
// fits): a tracker that logs each hit with android.util.Log instead of sending it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private static final String TAG = "GAv4";

    private final String mTrackingId;
    private String mScreenName;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    // Every later hit carries this screen name.
    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put("screenName", mScreenName);
        Log.i(TAG, "Hit for " + mTrackingId + ": " + hit);
    }
}
