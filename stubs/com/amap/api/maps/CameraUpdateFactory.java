// Stand-in for AMap SDK com.amap.api.maps.CameraUpdateFactory (builds camera changes).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/**
 * Each update stays a step until AMap applies it, so it is computed from the camera and view size
 * at that moment; the stub fits and scrolls on a square Mercator world with no tilt or bearing
 * taken into account.
 */
public final class CameraUpdateFactory {
    private interface Step {
        CameraPosition next(AMap map, CameraPosition now);
    }

    private static CameraUpdate of(final Step step) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(AMap map) {
                return step.next(map, map.getCameraPosition());
            }
        };
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return of((map, now) -> new CameraPosition(target, now.zoom, now.tilt, now.bearing));
    }

    public static CameraUpdate changeLatLng(LatLng target) {
        return newLatLng(target);
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return of((map, now) -> new CameraPosition(target, zoom, now.tilt, now.bearing));
    }

    /** One zoom level in, kept within the map's levels by AMap. */
    public static CameraUpdate zoomIn() {
        return of((map, now) -> new CameraPosition(now.target, now.zoom + 1, now.tilt, now.bearing));
    }

    public static CameraUpdate zoomOut() {
        return of((map, now) -> new CameraPosition(now.target, now.zoom - 1, now.tilt, now.bearing));
    }

    /** Moves the map by the given pixels (positive x right, positive y down). */
    public static CameraUpdate scrollBy(final float xPixel, final float yPixel) {
        return of((map, now) -> {
            double world = Projection.worldSize(now.zoom);
            double x = Projection.lngToX(now.target.longitude, world) + xPixel;
            double y = Projection.latToY(now.target.latitude, world) + yPixel;
            return new CameraPosition(Projection.toLatLng(x, y, world), now.zoom, now.tilt, now.bearing);
        });
    }

    /** Centre and zoom that show the bounds inside the map view, padding pixels from each edge. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return of((map, now) -> fit(map, bounds, map.viewWidth(), map.viewHeight(), padding, now));
    }

    private static CameraPosition fit(AMap map, LatLngBounds bounds, int width, int height, int padding,
                                      CameraPosition now) {
        if (width <= 0 || height <= 0) {
            // A map view not laid out yet: fit into the screen.
            android.util.DisplayMetrics dm = android.content.res.Resources.getSystem().getDisplayMetrics();
            width = dm.widthPixels;
            height = dm.heightPixels;
        }
        double world0 = Projection.worldSize(0);
        double west = Projection.lngToX(bounds.southwest.longitude, world0);
        double east = Projection.lngToX(bounds.northeast.longitude, world0);
        if (east < west) east += world0;
        double north = Projection.latToY(bounds.northeast.latitude, world0);
        double south = Projection.latToY(bounds.southwest.latitude, world0);
        LatLng centre = Projection.toLatLng((west + east) / 2, (north + south) / 2, world0);
        double w = Math.max(1, width - 2 * padding);
        double h = Math.max(1, height - 2 * padding);
        double spanX = Math.max(east - west, 1e-9);
        double spanY = Math.max(south - north, 1e-9);
        float zoom = (float) (Math.log(Math.min(w / spanX, h / spanY)) / Math.log(2));
        zoom = Math.max(map.getMinZoomLevel(), Math.min(map.getMaxZoomLevel(), zoom));
        return new CameraPosition(centre, zoom, now.tilt, now.bearing);
    }
}
