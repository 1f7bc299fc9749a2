// Stand-in for the Google Maps Android API (not served in a form that fits the code): a marker
// image.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap mBitmap;

    BitmapDescriptor(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    // Stand-in only: the stand-in MapView draws markers with it.
    public Bitmap getBitmap() {
        return mBitmap;
    }
}
