package com.example.cugxy.vegetationresearch2.activity.tools.route;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.example.cugxy.vegetationresearch2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared part of the walk, ride and drive route overlays: the path's line, the start and end
 * markers, optional node markers at the start of each step, and zoomToSpan over all of them.
 */
public abstract class RouteOverlay {
    protected final Context mContext;
    protected final AMap mAMap;
    protected final LatLng startPoint;
    protected final LatLng endPoint;
    protected boolean nodeIconVisible = true;

    private Marker startMarker;
    private Marker endMarker;
    private final List<Marker> nodeMarkers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    // Every point drawn, for zoomToSpan.
    private final List<LatLng> spanPoints = new ArrayList<>();

    public RouteOverlay(Context context, AMap aMap, LatLonPoint start, LatLonPoint end) {
        this.mContext = context;
        this.mAMap = aMap;
        this.startPoint = toLatLng(start);
        this.endPoint = toLatLng(end);
    }

    /**
     * Draws the path's steps with addStepLine/addNodeMarker.
     */
    protected abstract void drawPath();

    protected int getRouteColor() {
        return Color.parseColor("#537EDC");
    }

    protected float getRouteWidth() {
        return 18f;
    }

    /**
     * Draws the route; an overlay already on the map is removed first.
     */
    public void addToMap() {
        removeFromMap();
        if (startPoint != null) {
            startMarker = mAMap.addMarker(new MarkerOptions().position(startPoint)
                    .title(mContext.getString(R.string.route_start))
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
            spanPoints.add(startPoint);
        }
        if (endPoint != null) {
            endMarker = mAMap.addMarker(new MarkerOptions().position(endPoint)
                    .title(mContext.getString(R.string.route_end))
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
            spanPoints.add(endPoint);
        }
        drawPath();
    }

    public void removeFromMap() {
        if (startMarker != null) {
            startMarker.remove();
            startMarker = null;
        }
        if (endMarker != null) {
            endMarker.remove();
            endMarker = null;
        }
        for (Marker marker : nodeMarkers) {
            marker.remove();
        }
        nodeMarkers.clear();
        for (Polyline line : polylines) {
            line.remove();
        }
        polylines.clear();
        spanPoints.clear();
    }

    /**
     * Moves the camera so that the start, the end and the whole line are visible.
     */
    public void zoomToSpan() {
        if (spanPoints.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng point : spanPoints) {
            builder.include(point);
        }
        mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
    }

    /**
     * Shows or hides the markers at the start of each step; applies to the next addToMap and to
     * the markers already drawn.
     */
    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
        for (Marker marker : nodeMarkers) {
            marker.setVisible(visible);
        }
    }

    protected void addStepLine(List<LatLng> points, int color) {
        if (points == null || points.size() < 2) {
            return;
        }
        polylines.add(mAMap.addPolyline(new PolylineOptions().addAll(points)
                .color(color).width(getRouteWidth())));
        spanPoints.addAll(points);
    }

    protected void addNodeMarker(LatLng position, String title) {
        if (position == null) {
            return;
        }
        Marker marker = mAMap.addMarker(new MarkerOptions().position(position).title(title)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
        marker.setVisible(nodeIconVisible);
        nodeMarkers.add(marker);
    }

    /**
     * Adds the marker at the start of a step, titled with its instruction; returns the step's points.
     */
    protected List<LatLng> addStepStart(List<LatLonPoint> polyline, String instruction) {
        List<LatLng> points = toLatLngs(polyline);
        if (!points.isEmpty()) {
            addNodeMarker(points.get(0), instruction);
        }
        return points;
    }

    protected static LatLng toLatLng(LatLonPoint point) {
        return point == null ? null : new LatLng(point.getLatitude(), point.getLongitude());
    }

    protected static List<LatLng> toLatLngs(List<LatLonPoint> points) {
        List<LatLng> list = new ArrayList<>();
        if (points != null) {
            for (LatLonPoint point : points) {
                list.add(toLatLng(point));
            }
        }
        return list;
    }
}
