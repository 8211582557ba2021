// Stand-in for AMap SDK com.amap.api.maps.AMap: keeps markers, shapes, tile overlays, map type, camera and listeners; draws nothing.
package com.amap.api.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    /** Default marker icon size in pixels when a marker has no icon. */
    private static final int DEFAULT_ICON_W = 32;
    private static final int DEFAULT_ICON_H = 48;

    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<TileOverlay> tileOverlays = new ArrayList<>();
    private int nextId = 1;
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
    private final float minZoom = 3f;
    private float maxZoom = 20f;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean loaded;
    private boolean cameraReportPending;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnCameraChangeListener cameraChangeListener;

    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private int appliedType = myLocationStyle.getMyLocationType();
    private long appliedInterval = myLocationStyle.getInterval();
    private boolean myLocationEnabled;
    private boolean locatedOnce;
    private AMapLocationClient locationClient;

    AMap(View view) {
        this.view = view;
    }

    // ---- camera ----

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** Sets the camera at once; onCameraChange and onCameraChangeFinish follow on the main looper. */
    public void moveCamera(CameraUpdate update) {
        setCamera(update.apply(this));
        postCameraReport();
    }

    /** Sets the camera, zoom kept within the map's zoom levels; reports nothing. */
    void setCamera(CameraPosition next) {
        LatLng target = next.target != null ? next.target : camera.target;
        float zoom = Math.max(minZoom, Math.min(maxZoom, next.zoom));
        camera = new CameraPosition(target, zoom, Math.max(0f, Math.min(60f, next.tilt)),
                (next.bearing % 360f + 360f) % 360f);
    }

    /** onCameraChange at once (used while the map is dragged). */
    void reportCameraChange() {
        if (cameraChangeListener != null) cameraChangeListener.onCameraChange(camera);
    }

    /** One pending report at a time: onCameraChange and onCameraChangeFinish with the camera as it then is. */
    void postCameraReport() {
        if (cameraReportPending) return;
        cameraReportPending = true;
        mainHandler.post(() -> {
            cameraReportPending = false;
            if (cameraChangeListener != null) {
                cameraChangeListener.onCameraChange(camera);
                cameraChangeListener.onCameraChangeFinish(camera);
            }
        });
    }

    public float getMaxZoomLevel() {
        return maxZoom;
    }

    public float getMinZoomLevel() {
        return minZoom;
    }

    public void setMaxZoomLevel(float zoom) {
        maxZoom = Math.max(minZoom, Math.min(20f, zoom));
        if (camera.zoom > maxZoom) {
            setCamera(camera);
            postCameraReport();
        }
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    int viewWidth() {
        return view.getWidth();
    }

    int viewHeight() {
        return view.getHeight();
    }

    // ---- things on the map ----

    public Marker addMarker(MarkerOptions options) {
        return add(markers, new Marker(this, markers, "Marker" + nextId++, options));
    }

    public Polyline addPolyline(PolylineOptions options) {
        return add(polylines, new Polyline(polylines, options));
    }

    /** Options are not kept: nothing is drawn here. */
    public Polygon addPolygon(PolygonOptions options) {
        return add(polygons, new Polygon(polygons));
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        return add(tileOverlays, new TileOverlay(tileOverlays, options));
    }

    private static <T> T add(List<T> list, T item) {
        list.add(item);
        return item;
    }

    /** Stand-in extra: every marker on the map, in the order added. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** Stand-in extra: every line on the map. */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    /** Stand-in extra: every polygon on the map. */
    public List<Polygon> getPolygons() {
        return new ArrayList<>(polygons);
    }

    /** Stand-in extra: every tile overlay on the map. */
    public List<TileOverlay> getTileOverlays() {
        return new ArrayList<>(tileOverlays);
    }

    /** Empties the map: markers, lines, polygons and tile overlays. */
    public void clear() {
        markers.clear();
        polylines.clear();
        polygons.clear();
        tileOverlays.clear();
    }

    /**
     * The flag is ignored here, since my location is never part of what clear() empties; the real
     * map's clear() without the flag also removes the location dot.
     */
    public void clear(boolean keepMyLocationOverlay) {
        clear();
    }

    // ---- map look ----

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    /** Nothing is drawn here: labels and buildings change nothing. */
    public void showMapText(boolean show) {
    }

    public void showBuildings(boolean show) {
    }

    // ---- listeners ----

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    void onMapLoaded() {
        if (loaded) return;
        loaded = true;
        // Once loaded, the map reports its first camera, as a move would.
        postCameraReport();
    }

    /** A tap at view pixel (x, y): the top marker under it gets onMarkerClick, else onMapClick. */
    void tap(float x, float y) {
        Marker hit = markerAt(x, y);
        if (hit != null) {
            // The returned boolean is ignored, so nothing more follows a marker tap here; the real
            // map runs its default marker action when the listener returns false.
            if (markerClickListener != null) markerClickListener.onMarkerClick(hit);
            return;
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(getProjection().fromScreenLocation(new Point(Math.round(x), Math.round(y))));
        }
    }

    void longPress(float x, float y) {
        if (mapLongClickListener != null) {
            mapLongClickListener.onMapLongClick(getProjection().fromScreenLocation(new Point(Math.round(x), Math.round(y))));
        }
    }

    private Marker markerAt(float x, float y) {
        Projection projection = getProjection();
        Marker best = null;
        for (Marker m : markers) {
            LatLng pos = m.getPosition();
            if (!m.isVisible() || pos == null) continue;
            Point p = m.getPinnedPixels() != null ? m.getPinnedPixels() : projection.toScreenLocation(pos);
            List<BitmapDescriptor> icons = m.getIcons();
            int w = icons.isEmpty() ? DEFAULT_ICON_W : icons.get(0).getWidth();
            int h = icons.isEmpty() ? DEFAULT_ICON_H : icons.get(0).getHeight();
            float left = p.x - m.getAnchorU() * w;
            float top = p.y - m.getAnchorV() * h;
            if (x >= left && x <= left + w && y >= top && y <= top + h) {
                // Later and higher markers are drawn on top.
                if (best == null || m.getZIndex() >= best.getZIndex()) best = m;
            }
        }
        return best;
    }

    // ---- my location ----

    /** A new location type locates afresh (LOCATE centres once more); a new interval restarts locating. */
    public void setMyLocationStyle(MyLocationStyle style) {
        if (style.getMyLocationType() != appliedType) locatedOnce = false;
        boolean intervalChanged = style.getInterval() != appliedInterval;
        myLocationStyle = style;
        appliedType = style.getMyLocationType();
        appliedInterval = style.getInterval();
        if (myLocationEnabled && intervalChanged && locationClient != null) {
            stopLocating();
            startLocating();
        }
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    /** When enabled the map locates the user with its own location client (see MyLocationStyle for camera following). */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) return;
        myLocationEnabled = enabled;
        locatedOnce = false;
        if (enabled) startLocating();
        else stopLocating();
    }

    private void startLocating() {
        locationClient = new AMapLocationClient(view.getContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setInterval(Math.max(1000, myLocationStyle.getInterval()));
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(location -> {
            if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                onMyLocation(location);
            }
        });
        locationClient.startLocation();
    }

    void stopLocating() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    private void onMyLocation(AMapLocation location) {
        if (!myLocationEnabled || location == null) return;
        int type = myLocationStyle.getMyLocationType();
        boolean centre = type == MyLocationStyle.LOCATION_TYPE_FOLLOW
                || type == MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE
                || (type == MyLocationStyle.LOCATION_TYPE_LOCATE && !locatedOnce);
        locatedOnce = true;
        if (centre) {
            moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
        }
    }

    // ---- listener types ----

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }
}
