package app.vege.research.core.util;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.List;
import java.util.Locale;

public final class GeoUtils {

    private GeoUtils() {
    }

    /**
     * Whether the point lies in the box spanned by the two corners (in any order).
     */
    public static boolean isInRegion(LatLng point, double lngFrom, double latFrom, double lngEnd, double latEnd) {
        if (point == null) {
            return false;
        }
        // All four edges are inclusive, so a point on the border counts as inside.
        return point.longitude >= Math.min(lngFrom, lngEnd) && point.longitude <= Math.max(lngFrom, lngEnd)
                && point.latitude >= Math.min(latFrom, latEnd) && point.latitude <= Math.max(latFrom, latEnd);
    }

    /**
     * The length of the polyline through the points, e.g. "850米" or "1.25公里".
     */
    public static String formatPathLength(List<LatLng> points) {
        double metres = 0;
        if (points != null) {
            // Fewer than two points add nothing, giving "0米".
            for (int i = 1; i < points.size(); i++) {
                metres += AMapUtils.calculateLineDistance(points.get(i - 1), points.get(i));
            }
        }
        return formatMetres(metres);
    }

    public static String formatDistance(LatLng from, LatLng to) {
        return formatMetres(AMapUtils.calculateLineDistance(from, to));
    }

    /**
     * Whole metres below 1000 (850.4 gives "850米"); above that two decimals of kilometres (1234.5
     * gives "1.23公里").
     */
    static String formatMetres(double metres) {
        if (metres < 1000) {
            return Math.round(metres) + "米";
        }
        return String.format(Locale.US, "%.2f公里", metres / 1000);
    }

    /**
     * The bearing from point 1 to point 2 in degrees clockwise from north (0 to 360), rounded to
     * one decimal.
     */
    public static double calculateAngle(double lng1, double lat1, double lng2, double lat2) {
        double phi1 = Math.toRadians(lat1);
        double phi2 = Math.toRadians(lat2);
        double dLambda = Math.toRadians(lng2 - lng1);
        double y = Math.sin(dLambda) * Math.cos(phi2);
        double x = Math.cos(phi1) * Math.sin(phi2) - Math.sin(phi1) * Math.cos(phi2) * Math.cos(dLambda);
        // atan2 gives -180 to 180 degrees; adding 360 and taking the remainder maps this to 0 to
        // 360, e.g. -90 becomes 270.
        double bearing = (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
        bearing = Math.round(bearing * 10) / 10.0;
        // Rounding can lift 359.96 to 360.0, which is folded back to 0.
        return bearing >= 360 ? 0 : bearing;
    }
}
