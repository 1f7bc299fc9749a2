// Stand-in for the Google Maps Android API (not served in a form that fits the code): the part of
// the world a map shows, as android-maps-utils reads it (only its bounds).
package com.google.android.gms.maps.model;

public final class VisibleRegion {

    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
