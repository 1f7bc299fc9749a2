// Stand-in for Twitter Kit (com.twitter.sdk.android; not served): receives the outcome of a call
// such as a sign-in.
package com.twitter.sdk.android.core;

public abstract class Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
