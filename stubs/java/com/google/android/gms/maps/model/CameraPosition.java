// Stand-in for the Google Maps Android API (not served in a form that fits the code): where the
// stand-in map looks (no tilt or bearing, which nothing sets).
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
