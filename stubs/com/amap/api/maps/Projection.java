// Stand-in for AMap SDK com.amap.api.maps.Projection (LatLng <-> map view pixels, Web Mercator with 256 px tiles).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.VisibleRegion;

/**
 * Answers from the map's present camera target and zoom: the camera target sits at the centre
 * of the map view. Tilt and bearing are not applied.
 */
public class Projection {
    static final double TILE_SIZE = 256.0;
    private static final double MAX_LAT = 85.05112878;
    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    public LatLng fromScreenLocation(Point point) {
        CameraPosition camera = map.getCameraPosition();
        double world = worldSize(camera.zoom);
        double cx = lngToX(camera.target.longitude, world);
        double cy = latToY(camera.target.latitude, world);
        double x = cx + (point.x - map.viewWidth() / 2.0);
        double y = cy + (point.y - map.viewHeight() / 2.0);
        return toLatLng(x, y, world);
    }

    public Point toScreenLocation(LatLng latLng) {
        CameraPosition camera = map.getCameraPosition();
        double world = worldSize(camera.zoom);
        double dx = lngToX(latLng.longitude, world) - lngToX(camera.target.longitude, world);
        // The nearest copy of the world.
        if (dx > world / 2) dx -= world;
        if (dx < -world / 2) dx += world;
        double dy = latToY(latLng.latitude, world) - latToY(camera.target.latitude, world);
        return new Point((int) Math.round(map.viewWidth() / 2.0 + dx),
                (int) Math.round(map.viewHeight() / 2.0 + dy));
    }

    public VisibleRegion getVisibleRegion() {
        int w = map.viewWidth();
        int h = map.viewHeight();
        return new VisibleRegion(fromScreenLocation(new Point(0, h)), fromScreenLocation(new Point(w, h)),
                fromScreenLocation(new Point(0, 0)), fromScreenLocation(new Point(w, 0)));
    }

    static double worldSize(float zoom) {
        return TILE_SIZE * Math.pow(2, zoom);
    }

    static double lngToX(double lng, double world) {
        return (lng + 180.0) / 360.0 * world;
    }

    static double latToY(double lat, double world) {
        double phi = Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, lat)));
        return (1 - Math.log(Math.tan(phi) + 1 / Math.cos(phi)) / Math.PI) / 2 * world;
    }

    static LatLng toLatLng(double x, double y, double world) {
        double lng = x / world * 360.0 - 180.0;
        double n = Math.PI * (1 - 2 * y / world);
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }
}
