// Stand-in for the YouTube Android Player API (com.google.android.youtube.player; never published
// to a registry): why a player could not start. The stand-in fails only for a missing key.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {

    DEVELOPER_KEY_INVALID;

    // A wrong key is for the developer to fix, not the user.
    public boolean isUserRecoverableError() {
        return false;
    }

    // A dialog naming the error; it starts nothing, so requestCode is never reported back.
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage(name())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
