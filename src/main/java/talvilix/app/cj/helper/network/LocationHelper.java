/*
 * Tracks the device position from the GPS and network providers and reports it as latitude and
 * longitude. Construction stores the context, gets the LocationManager and calls
 * getLocation(Context, LocationResult). That call registers this object for updates on each
 * enabled provider and schedules lastLocationCheck after SEARCH_TIME_POOL milliseconds. Each fix
 * goes through locationResult.gotLocation, which by default stores the coordinates and
 * unregisters. onLocationChanged also forwards the coordinates to the optional MyLocationListener.
 * The delayed check falls back to a last known fix and reposts itself while none exists, until
 * release() cancels it.
 */
package talvilix.app.cj.helper.network;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationHelper implements LocationListener {
    /**
     * Delay in milliseconds given to postDelayed before each last-known check, so 3000 means a
     * 3-second wait.
     */
    private final static int SEARCH_TIME_POOL = 3000;
    /**
     * Both coordinates stay 0 until a fix arrives, so getLatitude and getLongitude return 0 and 0
     * before then.
     */
    private double latitude = 0;
    private double longitude = 0;
    private Context _context;
    private boolean gps_enabled = false;
    private boolean network_enabled = false;
    private Location location;
    private LocationManager lm;
    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that builds this
     * helper, and lastLocationCheck runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Default result: after any fix it keeps the fix and removes this listener from both
     * providers, so updates stop after the first one. A null location ends in the catch, and
     * nothing is removed.
     */
    private LocationResult locationResult = new LocationResult() {
        @Override
        public void gotLocation(Location location) {
            try {
                longitude = location.getLongitude();
                latitude = location.getLatitude();
                lm.removeUpdates(LocationHelper.this);

            } catch (NullPointerException npe) {

            }
        }
    };
    /**
     * Both getLocation methods post this. Each run looks for a last known fix and may post itself
     * again.
     */
    private Runnable lastLocationCheck = new Runnable() {

        @Override
        public void run() {
            LocationHelper.this.getLocation();
        }
    };
    /**
     * Optional callback that stays null unless it is passed to the constructor or setCallback, and
     * release() clears it.
     */
    private MyLocationListener _listener;

    public LocationHelper(Context context) {
        initLocationManager(context);
    }

    public LocationHelper(Context context, MyLocationListener listener) {
        initLocationManager(context);
        _listener = listener;
    }

    private void initLocationManager(Context context) {
        _context = context;
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
        }
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
        }

        lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        if (gps_enabled) {
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        }
        if (network_enabled) {
            lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
        }

        // Passes the default result, so locationResult is unchanged. The call re-reads which
        // providers are enabled and starts the updates and the delayed check.
        getLocation(context, locationResult);
    }

    public void setCallback(MyLocationListener listener) {
        _listener = listener;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public void onLocationChanged(Location location) {
        // The result runs first, so with the default result updates stop after this fix. The
        // fields are then set again from the same location, and this is the only path that
        // notifies _listener.
        locationResult.gotLocation(location);
        latitude = location.getLatitude();
        longitude = location.getLongitude();

        if (_listener != null) _listener.onLatLongReceive(latitude, longitude);
    }

    /**
     * Stops provider updates and the delayed last-known check, and drops the callback.
     */
    public void release() {
        lm.removeUpdates(this);
        handler.removeCallbacks(lastLocationCheck);
        _listener = null;
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    public boolean getLocation(Context context, LocationResult result) {
        // Replaces the result for every later fix, including fixes from onLocationChanged and from
        // lastLocationCheck.
        locationResult = result;

        // The manager is fetched here only when the constructor has not already set it.
        if (lm == null)
            lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        //exceptions will be thrown if provider is not permitted.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        //don't start listeners if no provider is enabled
        if (!gps_enabled && !network_enabled)
            return false;

        // A minTime of 0 and a minDistance of 0 request every update the provider delivers.
        if (gps_enabled) {
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        }
        if (network_enabled) {
            lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
        }

        // Each call posts another check, so two calls before release() queue two checks.
        handler.postDelayed(lastLocationCheck, SEARCH_TIME_POOL);

        return true;
    }

    /**
     * Reverse-geocodes a point with a Geocoder in the default locale on the stored context and
     * returns up to count addresses. An IOException from the lookup passes to the caller.
     */
    public List<Address> getCity(double latitude, double longitude, int count) throws IOException {
        Geocoder geocoder = new Geocoder(_context, Locale.getDefault());
        return geocoder.getFromLocation(latitude, longitude, count);
    }

    /**
     * Reads the GPS last known fix first and asks the network provider only when GPS has none.
     */
    private void getLocation() {
        Location net_loc = null, gps_loc = null;
        if (gps_enabled)
            gps_loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (network_enabled && gps_loc == null)
            net_loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        //if there are both values use the latest one
        if (gps_loc != null && net_loc != null) {
            if (gps_loc.getTime() > net_loc.getTime())
                locationResult.gotLocation(gps_loc);
            else
                locationResult.gotLocation(net_loc);
            return;
        }

        if (gps_loc != null) {
            locationResult.gotLocation(gps_loc);
            return;
        }
        if (net_loc != null) {
            locationResult.gotLocation(net_loc);
            return;
        }

        // nothing known yet, try again later
        locationResult.gotLocation(null);
        // With no stored fix, the checks run 3, 6 and 9 seconds after the first post, and so on,
        // until a fix exists or release() removes the callback.
        handler.postDelayed(lastLocationCheck, SEARCH_TIME_POOL);
    }

    /**
     * Receives each fix, or null from the last-known check when no fix is stored, so
     * implementations must accept null.
     */
    public static abstract class LocationResult {
        public abstract void gotLocation(Location location);
    }

    /**
     * Called only from live provider updates in onLocationChanged, never from the last-known
     * fallback.
     */
    public interface MyLocationListener {
        void onLatLongReceive(double latitude, double longitude);
    }
}
