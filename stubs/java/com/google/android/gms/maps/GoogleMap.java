// Stand-in for the Google Maps Android API (not served in a form that fits the code): a map that
// keeps its markers, camera and listeners and draws on a plain MapView, enough for the app and for
// android-maps-utils 0.5 clustering. Taps are delivered through performMarkerClick and
// performInfoWindowClick, or a tap on the shown info window.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    // android-maps-utils' MarkerManager implements it; this map has no dragging.
    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final Context mContext;
    private final MapView mView;
    final List<Marker> mMarkers = new ArrayList<>();
    // The whole world at the start, as a new map shows it.
    private volatile CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0), 2);
    int mMapType = MAP_TYPE_NORMAL;
    private boolean mMyLocationEnabled;

    private OnCameraIdleListener mCameraListener;
    private OnMarkerClickListener mMarkerClickListener;
    private OnInfoWindowClickListener mInfoWindowClickListener;
    private InfoWindowAdapter mInfoWindowAdapter;

    private Marker mInfoWindowMarker;
    private View mInfoWindow;

    GoogleMap(Context context, MapView view) {
        mContext = context;
        mView = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        mMarkers.add(marker);
        redraw();
        return marker;
    }

    public void clear() {
        mMarkers.clear();
        hideInfoWindow();
        redraw();
    }

    public void moveCamera(CameraUpdate update) {
        mCameraPosition = update.apply(mCameraPosition);
        redraw();
        // The app's camera listener (the cluster manager) reclusters after each move.
        if (mCameraListener != null) {
            mCameraListener.onCameraIdle();
        }
    }

    // There is no animation: the camera gets there at once.
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public Projection getProjection() {
        return new Projection(mCameraPosition, mView.getWidth(), mView.getHeight(), mView.getResources().getDisplayMetrics().density);
    }

    public void setMapType(int type) {
        mMapType = type;
        redraw();
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    // The newest last-known fix of the enabled location providers, or null.
    public Location getMyLocation() {
        if (!mMyLocationEnabled) {
            return null;
        }
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    // Takes the idle listener, which android-maps-utils 0.5's ClusterManager is; it is called
    // after every moveCamera and animateCamera.
    public void setOnCameraChangeListener(OnCameraIdleListener listener) {
        mCameraListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mInfoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    // Stand-in only: the markers now on the map.
    public List<Marker> getMarkers() {
        return new ArrayList<>(mMarkers);
    }

    // Stand-in only: a tap on the marker. Unless the listener consumes it, the marker's info
    // window opens, as on a real map. Returns whether the listener consumed it.
    public boolean performMarkerClick(Marker marker) {
        if (mMarkerClickListener != null && mMarkerClickListener.onMarkerClick(marker)) {
            return true;
        }
        marker.showInfoWindow();
        return false;
    }

    // Stand-in only: a tap on the marker's info window.
    public void performInfoWindowClick(Marker marker) {
        if (mInfoWindowClickListener != null) {
            mInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    // Stand-in only: called by Marker.showInfoWindow. The window is the adapter's view, or the
    // marker's title and snippet; with neither there is no window. It sits above the marker.
    public void showInfoWindow(final Marker marker) {
        hideInfoWindow();
        View window = null;
        if (mInfoWindowAdapter != null) {
            window = mInfoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = mInfoWindowAdapter.getInfoContents(marker);
            }
        }
        if (window == null && marker.getTitle() != null) {
            TextView text = new TextView(mContext);
            text.setText(marker.getSnippet() != null ? marker.getTitle() + "\n" + marker.getSnippet() : marker.getTitle());
            window = text;
        }
        if (window == null) {
            return;
        }
        if (window.getBackground() == null) {
            window.setBackgroundColor(Color.WHITE);
        }
        // A phone's map draws the window as a picture: the views in it take no taps of their own,
        // and a tap on any part of it is the window's tap.
        takeNoTaps(window);
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performInfoWindowClick(marker);
            }
        });
        window.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        Point point = getProjection().toScreenLocation(marker.getPosition());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
        params.leftMargin = point.x - window.getMeasuredWidth() / 2;
        params.topMargin = point.y - mView.markerHeight(marker) - window.getMeasuredHeight();
        mView.addView(window, params);
        mInfoWindowMarker = marker;
        mInfoWindow = window;
    }

    // Stand-in only: called by Marker.remove.
    public void removeMarker(Marker marker) {
        mMarkers.remove(marker);
        if (marker == mInfoWindowMarker) {
            hideInfoWindow();
        }
        redraw();
    }

    // Stand-in only: called when a marker's position or icon changes.
    public void redraw() {
        mView.postInvalidate();
    }

    private static void takeNoTaps(View view) {
        view.setOnClickListener(null);
        view.setClickable(false);
        view.setLongClickable(false);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            takeNoTaps(((ViewGroup) view).getChildAt(i));
        }
    }

    private void hideInfoWindow() {
        if (mInfoWindow != null) {
            mView.removeView(mInfoWindow);
            mInfoWindow = null;
            mInfoWindowMarker = null;
        }
    }
}
