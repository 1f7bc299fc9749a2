// Stand-in for Twitter Kit (com.twitter.sdk.android; not served): the core kit, which keeps no
// session here (the sign-in hands its session straight to the app). The last one set up by
// Fabric.with is the instance.
package com.twitter.sdk.android.core;

import io.fabric.sdk.android.Kit;

public class TwitterCore extends Kit {

    private static TwitterCore sInstance;

    public TwitterCore(TwitterAuthConfig authConfig) {
    }

    // Public so the Twitter kit, which wraps this one, can set it up.
    @Override
    public void onInitialize() {
        sInstance = this;
    }

    public static TwitterCore getInstance() {
        return sInstance;
    }

    public void logOut() {
    }
}
