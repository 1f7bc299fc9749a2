/*
 * Lets the user choose the place for the upload. On each resume it checks that GPS is on and
 * connects a location client for the last known position, keeping the field coordinates when there
 * is none. It then calls bindItems, which centres the map and loads nearby venues into a list.
 * Picking a venue drops a marker with a custom info window; clicking that window saves a text
 * address under "uploadlocation" and opens PreviewArticleActivity with the marker's lat and lng as
 * string extras. The loader field, the selected venue and the map are shared by these callbacks,
 * so the last venue picked decides what the info window shows and saves.
 */
package talvilix.app.cj.view.activity.upload;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import talvilix.app.cj.R;
import talvilix.app.cj.controller.api.FoursquareController;
import talvilix.app.cj.controller.api.GeneralController;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.helper.network.ConnectivityHelper;
import talvilix.app.cj.models.response.base.VenueModel;
import talvilix.app.cj.models.response.foursquare.FoursquareSearchResponseModel;
import talvilix.app.cj.view.activity.base.BaseActivity;
import talvilix.app.cj.view.adapter.upload.LocationNearbyAdapter;
import talvilix.app.cj.view.dialog.LoaderDialog;

public class LocationSelectActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private final String TAG = this.getClass().getSimpleName();

    private TextView mTextViewRefresh;

    private ImageView mButtonBack;

    private EditText mEditTextSearch;

    private GoogleApiClient mGoogleApiClient;

    private LoaderDialog mLoaderDialog;

    private ListView mListViewNearby;

    private LocationNearbyAdapter mNearbyAdapter;

    /**
     * Set by either list's item click and read later by the info window and its click listener, so
     * it always reflects the most recent pick.
     */
    private VenueModel mSelectedPlace;

    private MapView mMapView;

    private ListView mListViewSearchResult;

    private LocationNearbyAdapter mSearchResultAdapter;

    /**
     * Replaced on every nearby-item click; it renders the info window of the marker added there.
     */
    private PlaceMapAdapter mMapAdapter;

    private GoogleMap mGoogleMap;

    /**
     * Fallback coordinates. They are used when the location client fails to connect or has no
     * last location; onConnected overwrites them when a last location exists.
     */
    private double mLatitude = -6.2286258;

    private double mLongitude = 106.8244371;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_location);

        /********************************************************************************
         * View Initialization
         ********************************************************************************/
        mListViewNearby = (ListView) findViewById(R.id.location_list_view);
        // Empty at first; bindItems fills it once the nearby request succeeds.
        mNearbyAdapter = new LocationNearbyAdapter(this, R.layout.item_list_place);
        mListViewNearby.setAdapter(mNearbyAdapter);

        mListViewNearby.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The venue's coordinates become the marker position, and later the lat/lng extras
                // sent to the preview screen.
                mSelectedPlace = mNearbyAdapter.getItem(position);
                LatLng selectedLatLng = new LatLng(mSelectedPlace.location.lat, mSelectedPlace.location.lng);

                //Expand the map
                mGoogleMap.clear();
                // Must be set before showInfoWindow below so the window is built with this
                // adapter.
                mMapAdapter = new PlaceMapAdapter();
                mGoogleMap.setInfoWindowAdapter(mMapAdapter);
                // Moves straight to the venue, then animates the zoom to 16.
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(selectedLatLng));
                mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(16));
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(selectedLatLng);
                markerOptions.title(mSelectedPlace.name);
                Marker selectedLoc = mGoogleMap.addMarker(markerOptions);
                // Opens the info window at once, so the user can tap it to confirm the place
                // without tapping the marker first.
                selectedLoc.showInfoWindow();

                // The map is shown again here because typing a search query hides it.
                if (mMapAdapter != null) {
                    mMapView.setVisibility(View.VISIBLE);
                }
            }
        });

        mListViewSearchResult = (ListView) findViewById(R.id.list_view_search_result);
        mSearchResultAdapter = new LocationNearbyAdapter(this, R.layout.item_list_place);
        mListViewSearchResult.setAdapter(mSearchResultAdapter);
        mListViewSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Clearing the query fires onTextChanged with empty text, which resets the nearby
                // filter and makes the map visible again.
                mEditTextSearch.getText().clear();


                mSelectedPlace = mSearchResultAdapter.getItem(position);
                LatLng selectedLatLng = new LatLng(mSelectedPlace.location.lat, mSelectedPlace.location.lng);


                // Re-centres on the chosen result and reloads the nearby list around it; no marker
                // is added on this path.
                bindItems(selectedLatLng.latitude, selectedLatLng.longitude);

            }
        });


        mMapView = (MapView) findViewById(R.id.upload_map);
        // The map view needs its own onCreate with the saved state before use; onResume follows at
        // once so it starts drawing.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();

        try {
            // Initialization errors are only printed; if the map is then unusable, setUpMap's
            // catch handles it.
            MapsInitializer.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If no map is returned, the calls in setUpMap throw, and its catch sends the user to the
        // store page and finishes.
        mGoogleMap = mMapView.getMap();
        setUpMap();

        /********************************************************************************
         * View Assigning
         ********************************************************************************/
        mButtonBack = (ImageView) findViewById(R.id.location_back_image_view);

        /********************************************************************************
         * Listener Assigning
         ********************************************************************************/
        mButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LocationSelectActivity.this, SelectCategoryActivity.class));
                finish();
            }
        });

        mEditTextSearch = (EditText) findViewById(R.id.edit_text_upload_location);
        // Only onTextChanged acts; the other two callbacks are required by the interface.
        mEditTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mNearbyAdapter != null) {
                    // Narrows the nearby list on each keystroke; how matching works is up to the
                    // adapter.
                    mNearbyAdapter.filter(s.toString());
                }

                // Whitespace-only text counts as empty, so typing "  " keeps the map visible.
                if (s.toString().trim().length() > 0) {
                    mMapView.setVisibility(View.GONE);
                } else {
                    mMapView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mTextViewRefresh = (TextView) findViewById(R.id.current_location_default);
        // Hidden until a nearby request fails, when it turns into a reload button.
        mTextViewRefresh.setVisibility(View.GONE);


    }

    /**
     * Runs again on every return to the screen, including after the location settings page, so the
     * GPS check repeats. The loader is dismissed here when GPS is off, otherwise in onConnected or
     * onConnectionFailed.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // A new dialog on each resume; the field now points to it, so onConnected or
        // onConnectionFailed dismiss this one.
        mLoaderDialog = new LoaderDialog(this);
        mLoaderDialog.show();

        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            mLoaderDialog.dismiss();
            // The dialog is not cancelable: Yes opens location settings and the check reruns on
            // return, No closes the screen.
            buildAlertMessageNoGps();
        } else {
            getLastKnownLocation();
        }
    }

    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.disclaimer_gps_is_disabled)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
                // Cancelling alone would leave a screen with no location, so the activity is
                // finished too.
                finish();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    private void setUpMap() {
        try {
            // Any exception here, such as a missing map or a failure enabling the location layer,
            // goes to the catch.
            mGoogleMap.setMyLocationEnabled(true);
            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        } catch (Exception e) {
            Toast.makeText(LocationSelectActivity.this, "Please update Google Play Service to perform upload", Toast.LENGTH_SHORT).show();
            try {
                // Opens the store app's details page for the services package, and falls back to
                // the web page if no activity handles that intent.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms")));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms")));
            }

            // The screen cannot work without the map, so it closes after opening the store.
            finish();
        }
    }

    private void bindItems(double lat, double lng) {

        LatLng latLng = new LatLng(lat, lng);
        // Centres the camera on the given point before the nearby request, so the map moves even
        // if the request fails.
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(16));

        // Replaces the field's dialog; callers dismiss the earlier one first, or it would stay on
        // screen.
        mLoaderDialog = new LoaderDialog(this);
        mLoaderDialog.show();

        // Asynchronous; the callback dismisses the loader, then either fills the list or shows the
        // reload option.
        FoursquareController.getListByNearby(lat, lng, new GeneralController.ConsumeApiListener<FoursquareSearchResponseModel>() {
            @Override
            public void onReceive(boolean status, String message, FoursquareSearchResponseModel data) {
                mLoaderDialog.dismiss();
                if (status) {
                    // Replaces the list contents with the venues from the response, centred on
                    // lat/lng.
                    mNearbyAdapter.initData(data.response.venues);
                    // Set on every successful load; each time it replaces the previous listener,
                    // so only one is active.
                    mGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

                        @Override
                        public void onInfoWindowClick(Marker marker) {
                            // Reads the selected venue at click time. Fields are joined with
                            // spaces, and a null field appears as the word null in the text.
                            String location = "" + mSelectedPlace.name + " " +
                                    mSelectedPlace.location.address + " " +
                                    mSelectedPlace.location.city + " " +
                                    mSelectedPlace.location.state + " " +
                                    mSelectedPlace.location.country;
                            // Stores the readable address; the coordinates travel separately as
                            // intent extras.
                            PreferenceHelper.getInstance().saveSession("uploadlocation", location);
                            Intent iLocation = new Intent(LocationSelectActivity.this, PreviewArticleActivity.class);
                            iLocation
                                    .putExtra("lat", String.valueOf(marker.getPosition().latitude))
                                    .putExtra("lng", String.valueOf(marker.getPosition().longitude));
                            startActivity(iLocation);
                            finish();
                        }
                    });
                } else {
                    // On failure the list is hidden and a reload text appears; tapping it calls
                    // recreate, which runs onCreate and onResume again.
                    if (mListViewNearby != null) mListViewNearby.setVisibility(View.GONE);
                    mTextViewRefresh.setVisibility(View.VISIBLE);
                    mTextViewRefresh.setText(getString(R.string.text_reload));
                    mTextViewRefresh.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            recreate();
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds the info window body for the selected-venue marker from mSelectedPlace, not from the
     * marker's own title.
     */
    public class PlaceMapAdapter implements GoogleMap.InfoWindowAdapter {

        private LayoutInflater inflater = null;

        public PlaceMapAdapter() {
            inflater = (LayoutInflater) LocationSelectActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getInfoWindow(final Marker marker) {
            // Returning null keeps the map's default window frame and makes the map call
            // getInfoContents for the inner view.
            return null;
        }

        @Override
        public View getInfoContents(final Marker marker) {
            // A new view is inflated each time the map asks for the window.
            View view = inflater.inflate(R.layout.item_info_window_place, null);

            TextView locationName = (TextView) view.findViewById(R.id.locationName);
            TextView locationAddress = (TextView) view.findViewById(R.id.locationAddress);

            locationName.setText(mSelectedPlace.name);
            locationName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(this.getClass().getSimpleName(), "markerOnClick");
                    Intent i = new Intent(LocationSelectActivity.this, PreviewArticleActivity.class);
                    i
                            .putExtra("lat", String.valueOf(marker.getPosition().latitude))
                            .putExtra("lng", String.valueOf(marker.getPosition().longitude));
                    startActivity(i);
                    finish();
                }
            });
            // A missing address becomes an empty line rather than null.
            locationAddress.setText(mSelectedPlace.location.address != null ? mSelectedPlace.location.address : "");
            return view;
        }

    }

    @Override
    protected void onDestroy() {
        try {
            // Turns GPS off through the helper and clears the map; any exception is printed so
            // super.onDestroy still runs.
            ConnectivityHelper.toggleGPS(false, this);
            mGoogleMap.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        // onResume builds and connects a new client
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onPause();
    }

    @Override
    public void onBack() {
        // Same destination as the back icon; the screen is finished and the category step started
        // again.
        finish();
        startActivity(new Intent(LocationSelectActivity.this, SelectCategoryActivity.class));
    }

    /**
     * A new client is built on each call, and disconnected in onPause. The result arrives through
     * onConnected or onConnectionFailed.
     */
    private void getLastKnownLocation() {

        mGoogleApiClient = new GoogleApiClient.Builder(this).
                addConnectionCallbacks(this).
                addOnConnectionFailedListener(this).
                addApi(LocationServices.API).
                build();
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Reads the client's cached last location; no new fix is requested, so null is possible.
        Location currentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        // With no last known location, the coordinates held now are loaded.
        if (currentLocation != null) {
            Log.d(TAG, "onConnected->lat:" + currentLocation.getLatitude() + ",lng:" + currentLocation.getLongitude());
            mLatitude = currentLocation.getLatitude();
            mLongitude = currentLocation.getLongitude();
        }
        // The loader from onResume is dismissed before bindItems overwrites the field with a new
        // dialog; after that call, only the new one could still be dismissed.
        mLoaderDialog.dismiss();
        bindItems(mLatitude, mLongitude);
    }

    /**
     * No handling here; onPause disconnects and the next onResume connects a new client.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Loads venues around whatever the fields hold: the initial values, or a location stored
        // by an earlier onConnected in this activity.
        mLoaderDialog.dismiss();
        bindItems(mLatitude, mLongitude);
    }
}
