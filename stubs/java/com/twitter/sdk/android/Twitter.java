// Stand-in for Twitter Kit (com.twitter.sdk.android; not served): the kit the app gives to
// Fabric.with. It brings a TwitterCore, which holds the sign-in.
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;

import io.fabric.sdk.android.Kit;

public class Twitter extends Kit {

    private final TwitterCore mCore;

    public Twitter(TwitterAuthConfig authConfig) {
        mCore = new TwitterCore(authConfig);
    }

    @Override
    protected void onInitialize() {
        mCore.onInitialize();
    }

    // Forgets the signed-in session.
    public static void logOut() {
        TwitterCore.getInstance().logOut();
    }
}
