// Stand-in for Fabric (io.fabric.sdk.android; not served): sets up each kit it is given.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Fabric sInstance;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (sInstance == null) {
            sInstance = new Fabric();
        }
        for (Kit kit : kits) {
            kit.onInitialize();
        }
        return sInstance;
    }
}
