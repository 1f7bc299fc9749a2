// Stand-in for Twitter Kit (com.twitter.sdk.android; not served): a Button that signs the user in
// when pressed. With no Twitter to ask, the sign-in makes a new session (a random token and
// secret) and returns it the way a sign-in screen would, through onActivityResult,
// which then hands the Callback a success (or a failure when the result is cancelled).
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.Random;
import java.util.UUID;

public class TwitterLoginButton extends Button {

    // The request code of a Twitter sign-in; results for other requests are not ours.
    private static final int REQUEST_CODE = 140;

    private static final String EXTRA_TOKEN = "tk";
    private static final String EXTRA_SECRET = "ts";

    private Callback<TwitterSession> mCallback;

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }

    public void setCallback(Callback<TwitterSession> callback) {
        mCallback = callback;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            TwitterAuthToken authToken = new TwitterAuthToken(data.getStringExtra(EXTRA_TOKEN), data.getStringExtra(EXTRA_SECRET));
            mCallback.success(new Result<>(new TwitterSession(authToken)));
        } else {
            mCallback.failure(new TwitterException("Authorization failed, request was canceled."));
        }
    }

    private void signIn() {
        long userId = 1 + new Random().nextInt(Integer.MAX_VALUE);
        Intent data = new Intent()
                .putExtra(EXTRA_TOKEN, userId + "-" + UUID.randomUUID().toString().replace("-", ""))
                .putExtra(EXTRA_SECRET, UUID.randomUUID().toString().replace("-", ""));
        onActivityResult(REQUEST_CODE, Activity.RESULT_OK, data);
    }
}
