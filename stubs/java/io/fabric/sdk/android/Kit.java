// Stand-in for Fabric (io.fabric.sdk.android; not served): a part of an SDK that Fabric.with
// sets up.
package io.fabric.sdk.android;

public abstract class Kit {

    // Called once by Fabric.with.
    protected abstract void onInitialize();
}
