package app.vege.research.core.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Location from the system LocationManager (WGS-84). The listener given last to getInstance is
 * told about each new fix.
 */
public final class LocationHelper {
    private static final String TAG = "LocationHelper";
    /**
     * Minimum time and distance between updates passed to the system: 5 s and 5 m.
     */
    private static final long MIN_TIME_MS = 5000;
    private static final float MIN_DISTANCE_M = 5;
    /**
     * One per process; it keeps the LocationManager of the first caller's application context.
     */
    private static LocationHelper instance;

    private final LocationManager locationManager;
    /**
     * Volatile: written in getInstance under the class lock and read in the main-thread callback.
     */
    private volatile LocationChangeListener listener;
    private boolean updatesRequested;

    private final LocationListener systemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            LocationChangeListener l = listener;
            if (l != null) {
                l.LocationChange(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private LocationHelper(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationHelper getInstance(Context context, LocationChangeListener listener) {
        if (instance == null) {
            instance = new LocationHelper(context);
        }
        // Replaces the previous listener, so only one listener is ever told.
        instance.listener = listener;
        instance.requestUpdates();
        return instance;
    }

    // Asks GPS and network for updates once; without the location permission nothing is asked
    // and a later getInstance tries again.
    private void requestUpdates() {
        if (updatesRequested || locationManager == null) {
            return;
        }
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                // Providers absent on the device are skipped. With neither present,
                // updatesRequested stays false and every getInstance tries again.
                if (locationManager.getAllProviders().contains(provider)) {
                    locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M,
                            systemListener, Looper.getMainLooper());
                    updatesRequested = true;
                }
            }
        } catch (SecurityException e) {
            Log.w(TAG, "requestUpdates: no location permission");
        }
    }

    /**
     * The newest last known fix of the enabled providers, the more accurate one when two are
     * equally new; null when there is none or no permission.
     */
    public Location getLastKnownLocation() {
        if (locationManager == null) {
            return null;
        }
        Location best = null;
        try {
            // Only enabled providers are asked.
            List<String> providers = locationManager.getProviders(true);
            for (String provider : providers) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location == null) {
                    continue;
                }
                // A newer fix wins; at equal times the smaller accuracy radius wins.
                if (best == null || location.getTime() > best.getTime()
                        || (location.getTime() == best.getTime() && location.getAccuracy() < best.getAccuracy())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            Log.w(TAG, "getLastKnownLocation: no location permission");
        }
        return best;
    }

    /**
     * Degrees, minutes and seconds of a decimal degree value: [Integer degrees, Integer minutes,
     * Double seconds]; 114.5125 gives [114, 30, 45.0]. They are those of the absolute value; the
     * caller writes the hemisphere (E/N).
     */
    public static ArrayList<Number> toDms(double value) {
        // The sign is dropped here, so -114.5125 gives the same parts as 114.5125.
        double abs = Math.abs(value);
        // Rounded to a millisecond of arc, so 30.75' does not come out as 30' 44.99999"
        double totalSeconds = Math.round(abs * 3600 * 1000) / 1000.0;
        // 114.5125 gives 412245 s: 114 degrees, then 1845 s left, which is 30 minutes and 45.0
        // seconds.
        int degrees = (int) (totalSeconds / 3600);
        int minutes = (int) ((totalSeconds - degrees * 3600) / 60);
        // Rounded again to drop the residue of the subtractions.
        double seconds = Math.round((totalSeconds - degrees * 3600 - minutes * 60) * 1000) / 1000.0;
        ArrayList<Number> dms = new ArrayList<>();
        dms.add(degrees);
        dms.add(minutes);
        dms.add(seconds);
        return dms;
    }
}
