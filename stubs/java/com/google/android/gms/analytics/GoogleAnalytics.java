// Stand-in for Google Analytics (com.google.android.gms.analytics; not served in a form that
// fits: its POM needs play-services-analytics-impl, which is not served). Hands out trackers that
// log their hits.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    private GoogleAnalytics() {
    }

    // One instance per process; the stand-in needs nothing from the context.
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
