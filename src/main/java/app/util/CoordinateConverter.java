package app.util;

import com.amap.api.maps.model.LatLng;

/**
 * WGS-84 <-> GCJ-02 (高德/国测局) conversion. Outside China both systems coincide and points are
 * returned unchanged.
 */
public final class CoordinateConverter {
    private static final double PI = Math.PI;
    // Krasovsky 1940 ellipsoid, as used by GCJ-02
    private static final double A = 6378245.0;
    /**
     * First eccentricity squared of the Krasovsky ellipsoid.
     */
    private static final double EE = 0.00669342162296594323;

    // China's bounding box (the same box GCJ-02 is applied in)
    private static final double MIN_LNG = 72.004;
    private static final double MAX_LNG = 137.8347;
    private static final double MIN_LAT = 0.8293;
    private static final double MAX_LAT = 55.8271;

    private CoordinateConverter() {
    }

    public static LatLng wgs84ToGcj02(LatLng wgs) {
        if (wgs == null) {
            return null;
        }
        // offset is {0, 0} outside the box, so such points come back unchanged.
        double[] d = offset(wgs.latitude, wgs.longitude);
        return new LatLng(wgs.latitude + d[0], wgs.longitude + d[1]);
    }

    /**
     * GCJ-02 to WGS-84 by fixed-point iteration: the WGS-84 guess is moved by the error of its own
     * forward conversion until that error is below about 1 mm.
     */
    public static LatLng gcj02ToWgs84(LatLng gcj) {
        if (gcj == null) {
            return null;
        }
        double lat = gcj.latitude;
        double lng = gcj.longitude;
        // The test is applied to the GCJ-02 point. A point near the border may be judged
        // differently than its WGS-84 source.
        if (outOfChina(lat, lng)) {
            return new LatLng(lat, lng);
        }
        // The first guess subtracts the offset taken at the GCJ-02 point. The loop then corrects
        // it, because the offset changes with position.
        double[] d = offset(lat, lng);
        double wLat = lat - d[0];
        double wLng = lng - d[1];
        // At most 30 rounds. If the tolerance is not reached, the last estimate is returned.
        for (int i = 0; i < 30; i++) {
            d = offset(wLat, wLng);
            double dLat = wLat + d[0] - lat;
            double dLng = wLng + d[1] - lng;
            wLat -= dLat;
            wLng -= dLng;
            // 1e-9 degrees of latitude is about 0.1 mm, since 1 degree is about 111 km.
            if (Math.abs(dLat) < 1e-9 && Math.abs(dLng) < 1e-9) {
                break;
            }
        }
        return new LatLng(wLat, wLng);
    }

    /**
     * A usable position: a real number inside China's bounding box and not the 0,0 default.
     */
    public static boolean isValidPosition(double lat, double lng) {
        // NaN makes every comparison in outOfChina false. Without this test, NaN would count as
        // inside.
        if (Double.isNaN(lat) || Double.isNaN(lng) || (lat == 0.0 && lng == 0.0)) {
            return false;
        }
        return !outOfChina(lat, lng);
    }

    private static boolean outOfChina(double lat, double lng) {
        return lng < MIN_LNG || lng > MAX_LNG || lat < MIN_LAT || lat > MAX_LAT;
    }

    // {dLat, dLng} that GCJ-02 adds to a WGS-84 point
    private static double[] offset(double lat, double lng) {
        if (outOfChina(lat, lng)) {
            return new double[]{0, 0};
        }
        // The polynomials take the distance from 105°E and 35°N.
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        // Degrees to radians.
        double radLat = lat / 180.0 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Divides by the meridian radius of curvature a(1−e²)/W³, with magic = W², to turn the
        // offset into degrees of latitude.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        // Divides by the parallel radius, a/W times cos(latitude), to give degrees of longitude.
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        return new double[]{dLat, dLng};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }
}
