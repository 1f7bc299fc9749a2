// Stand-in for Twitter Kit (com.twitter.sdk.android; not served): the app's consumer key and
// secret, which only the real sign-in sends.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
    }
}
