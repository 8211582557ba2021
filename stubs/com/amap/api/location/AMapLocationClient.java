// Stand-in for AMap location SDK com.amap.api.location.AMapLocationClient: hands on to Android's LocationManager and reports AMapLocation (GCJ-02 inside China).
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports fixes from Android's LocationManager, GPS and network providers only, not from AMap's
 * own positioning service, and shifts each fix into GCJ-02 when it lies inside a rough rectangle
 * around China; errors and fixes reach listeners on the main looper.
 */
public class AMapLocationClient {
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new ArrayList<>();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final LocationListener systemListener = this::deliver;

    public AMapLocationClient(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option != null ? option : new AMapLocationClientOption();
        if (started) {
            stopLocation();
            startLocation();
        }
    }

    /**
     * Asks the LocationManager for GPS and network updates; a cached last fix is reported first.
     * Results come on the main looper.
     */
    public void startLocation() {
        if (started) return;
        List<String> providers = providers();
        if (providers.isEmpty()) {
            postError(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES);
            return;
        }
        try {
            for (String p : providers) {
                locationManager.requestLocationUpdates(p, option.getInterval(), 0f, systemListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            locationManager.removeUpdates(systemListener);
            postError(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            return;
        }
        started = true;
        final Location cached = bestLastKnown(providers);
        if (cached != null) {
            mainHandler.post(() -> {
                if (started) deliver(cached);
            });
        }
    }

    public void stopLocation() {
        started = false;
        locationManager.removeUpdates(systemListener);
    }

    public void onDestroy() {
        stopLocation();
        listeners.clear();
    }

    private List<String> providers() {
        List<String> wanted = new ArrayList<>();
        wanted.add(LocationManager.GPS_PROVIDER);
        wanted.add(LocationManager.NETWORK_PROVIDER);
        List<String> all = locationManager == null ? new ArrayList<>() : locationManager.getAllProviders();
        wanted.retainAll(all);
        return wanted;
    }

    private Location bestLastKnown(List<String> providers) {
        Location best = null;
        for (String p : providers) {
            try {
                Location l = locationManager.getLastKnownLocation(p);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            } catch (SecurityException e) {
                return null;
            }
        }
        return best;
    }

    private void deliver(Location location) {
        report(toAMapLocation(location));
    }

    private void report(AMapLocation result) {
        for (AMapLocationListener l : new ArrayList<>(listeners)) l.onLocationChanged(result);
    }

    private void postError(final int code) {
        mainHandler.post(() -> {
            AMapLocation error = new AMapLocation("lbs");
            error.setErrorCode(code);
            report(error);
        });
    }

    private static AMapLocation toAMapLocation(Location location) {
        AMapLocation result = new AMapLocation(location);
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        if (!outOfChina(lat, lng)) {
            double[] d = gcjOffset(lat, lng);
            result.setLatitude(lat + d[0]);
            result.setLongitude(lng + d[1]);
        }
        return result;
    }

    private static boolean outOfChina(double lat, double lng) {
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    /** WGS-84 to GCJ-02 offset {dLat, dLng} in degrees (the published GCJ-02 formula). */
    private static double[] gcjOffset(double lat, double lng) {
        final double a = 6378245.0;
        final double ee = 0.00669342162296594323;
        double x = lng - 105.0;
        double y = lat - 35.0;
        double common = (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x)) + common
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320.0 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x)) + common
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        dLat = dLat * 180.0 / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
        dLng = dLng * 180.0 / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{dLat, dLng};
    }
}
