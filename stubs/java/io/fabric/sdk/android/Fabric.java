// Stand-in for Fabric (io.fabric.sdk.android; not served): records the kits it is given and sets
// each one up.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class Fabric {

    private static Fabric sInstance;

    private final List<Kit> mKits = new ArrayList<>();

    private Fabric() {
    }

    // Later calls add their kits to the ones already recorded.
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (sInstance == null) {
            sInstance = new Fabric();
        }
        sInstance.mKits.addAll(Arrays.asList(kits));
        for (Kit kit : kits) {
            kit.onInitialize();
        }
        return sInstance;
    }

    public Collection<Kit> getKits() {
        return new ArrayList<>(mKits);
    }
}
