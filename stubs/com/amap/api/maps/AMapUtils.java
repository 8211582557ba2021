// Stand-in for AMap SDK com.amap.api.maps.AMapUtils (distance and area on the sphere).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public class AMapUtils {
    /** Earth radius in metres (the WGS-84 semi-major axis). */
    private static final double R = 6378137.0;

    /** Great-circle distance in metres. */
    public static float calculateLineDistance(LatLng a, LatLng b) {
        if (a == null || b == null) return 0f;
        double phi1 = Math.toRadians(a.latitude);
        double phi2 = Math.toRadians(b.latitude);
        double dPhi = phi2 - phi1;
        double dLambda = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dPhi / 2) * Math.sin(dPhi / 2)
                + Math.cos(phi1) * Math.cos(phi2) * Math.sin(dLambda / 2) * Math.sin(dLambda / 2);
        return (float) (2 * R * Math.asin(Math.min(1.0, Math.sqrt(h))));
    }

    /** Area in square metres of the spherical polygon through the points (closed automatically). */
    public static float calculateArea(List<LatLng> points) {
        if (points == null || points.size() < 3) return 0f;
        double sum = 0;
        int n = points.size();
        for (int i = 0; i < n; i++) {
            LatLng p1 = points.get(i);
            LatLng p2 = points.get((i + 1) % n);
            double dLambda = Math.toRadians(p2.longitude - p1.longitude);
            if (dLambda > Math.PI) dLambda -= 2 * Math.PI;
            if (dLambda < -Math.PI) dLambda += 2 * Math.PI;
            sum += dLambda * (2 + Math.sin(Math.toRadians(p1.latitude)) + Math.sin(Math.toRadians(p2.latitude)));
        }
        return (float) Math.abs(sum * R * R / 2.0);
    }
}
