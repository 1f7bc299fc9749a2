// Stand-in for Twitter Kit (com.twitter.sdk.android; not served): the kit that holds the app's
// auth config and the signed-in session. The last one set up by Fabric.with is the instance.
package com.twitter.sdk.android.core;

import io.fabric.sdk.android.Kit;

public class TwitterCore extends Kit {

    private static TwitterCore sInstance;

    private final TwitterAuthConfig mAuthConfig;
    private TwitterSession mActiveSession;

    public TwitterCore(TwitterAuthConfig authConfig) {
        mAuthConfig = authConfig;
    }

    // Public so the Twitter kit, which wraps this one, can set it up.
    @Override
    public void onInitialize() {
        sInstance = this;
    }

    public static TwitterCore getInstance() {
        return sInstance;
    }

    public TwitterAuthConfig getAuthConfig() {
        return mAuthConfig;
    }

    public TwitterSession getActiveSession() {
        return mActiveSession;
    }

    public void setActiveSession(TwitterSession session) {
        mActiveSession = session;
    }

    public void logOut() {
        mActiveSession = null;
    }
}
