// Stand-in for the Google Maps Android API (not served in a form that fits the code).
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    // The stand-in's factories are plain objects that need no set-up, so this always succeeds.
    public static int initialize(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
