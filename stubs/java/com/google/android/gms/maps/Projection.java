// Stand-in for the Google Maps Android API (not served in a form that fits the code): a snapshot
// of the camera that maps lat/lng to screen pixels linearly around the camera target, with
// 256dp * 2^zoom for the world's 360 degrees (no Mercator stretch).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    private final LatLng mCenter;
    private final int mWidth;
    private final int mHeight;
    private final double mPixelsPerDegree;

    Projection(CameraPosition camera, int width, int height, float density) {
        mCenter = camera.target;
        mWidth = width;
        mHeight = height;
        mPixelsPerDegree = 256 * density * Math.pow(2, camera.zoom) / 360;
    }

    public Point toScreenLocation(LatLng location) {
        // The shorter way round, so a point just across the 180th meridian stays near the centre.
        double dLng = new LatLng(0, location.longitude - mCenter.longitude).longitude;
        int x = (int) Math.round(mWidth / 2.0 + dLng * mPixelsPerDegree);
        int y = (int) Math.round(mHeight / 2.0 - (location.latitude - mCenter.latitude) * mPixelsPerDegree);
        return new Point(x, y);
    }

    public VisibleRegion getVisibleRegion() {
        // A view wider than the world sees all of it (just under 180 degrees each way).
        double halfWidth = Math.min(mWidth / 2.0 / mPixelsPerDegree, 179.999999);
        double halfHeight = mHeight / 2.0 / mPixelsPerDegree;
        LatLng southwest = new LatLng(mCenter.latitude - halfHeight, mCenter.longitude - halfWidth);
        LatLng northeast = new LatLng(mCenter.latitude + halfHeight, mCenter.longitude + halfWidth);
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }
}
