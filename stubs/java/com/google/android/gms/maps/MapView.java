// Stand-in for the Google Maps Android API (not served in a form that fits the code): a plain
// view that holds a GoogleMap and draws its markers (icons, or a red dot) on a flat background;
// the open info window is a child view.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.Marker;

public class MapView extends FrameLayout {

    private GoogleMap mMap;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mPaint.setColor(Color.RED);
    }

    // The map exists from here on; the stand-in keeps no state across recreation.
    public void onCreate(Bundle savedInstanceState) {
        if (mMap == null) {
            mMap = new GoogleMap(getContext(), this);
        }
    }

    public void onResume() {
        invalidate();
    }

    public GoogleMap getMap() {
        return mMap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMap == null) {
            return;
        }
        if (mMap.mMapType != GoogleMap.MAP_TYPE_NONE) {
            canvas.drawColor(Color.rgb(229, 227, 223));
        }
        Projection projection = mMap.getProjection();
        float dotRadius = 6 * getResources().getDisplayMetrics().density;
        for (Marker marker : mMap.mMarkers) {
            Point point = projection.toScreenLocation(marker.getPosition());
            // Icons hang above their point, centred, like map pins.
            if (marker.getIcon() != null) {
                Bitmap bitmap = marker.getIcon().getBitmap();
                canvas.drawBitmap(bitmap, point.x - bitmap.getWidth() / 2f, point.y - bitmap.getHeight(), null);
            } else {
                canvas.drawCircle(point.x, point.y - dotRadius, dotRadius, mPaint);
            }
        }
    }

    // How far the marker reaches above its point, so its info window sits on top of it.
    int markerHeight(Marker marker) {
        if (marker.getIcon() != null) {
            return marker.getIcon().getBitmap().getHeight();
        }
        return (int) (12 * getResources().getDisplayMetrics().density);
    }
}
