// Stand-in for the Google Maps Android API (not served in a form that fits the code: the served
// versions extend the AndroidX Fragment): a support Fragment showing a stand-in MapView.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

    private MapView mMapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMapView = new MapView(getActivity());
        mMapView.onCreate(savedInstanceState);
        return mMapView;
    }

    // Null until the fragment's view exists.
    public GoogleMap getMap() {
        return mMapView != null ? mMapView.getMap() : null;
    }
}
