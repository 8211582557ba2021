// Stand-in for AMap SDK com.amap.api.maps.model.Marker (a marker kept by the AMap stand-in).
package com.amap.api.maps.model;

import android.graphics.Point;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.List;

public final class Marker extends MapItem {
    private final AMap map;
    private final String id;
    private LatLng position;
    /** Screen point the marker is pinned to (setPositionByPixels), or null. */
    private Point pinnedPixels;
    private BitmapDescriptor icon;
    private boolean visible = true;
    private float zIndex;

    /** Made by AMap.addMarker; owner is the map's marker list. */
    public Marker(AMap map, List<Marker> owner, String id, MarkerOptions options) {
        super(owner);
        this.map = map;
        this.id = id;
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.zIndex = options.getZIndex();
    }

    public String getId() {
        return id;
    }

    /** A marker pinned to a screen point answers the map position under that point now. */
    public LatLng getPosition() {
        if (pinnedPixels != null) {
            return map.getProjection().fromScreenLocation(new Point(pinnedPixels));
        }
        return position;
    }

    public void setPosition(LatLng position) {
        this.pinnedPixels = null;
        this.position = position;
    }

    /** Pins the marker to a point of the map view: it stays there while the camera moves. */
    public void setPositionByPixels(int x, int y) {
        this.pinnedPixels = new Point(x, y);
    }

    /** The screen point the marker is pinned to, or null when it follows a map position. */
    public Point getPinnedPixels() {
        return pinnedPixels == null ? null : new Point(pinnedPixels);
    }

    /** No info windows are drawn here, so the snippet is not kept. */
    public void setSnippet(String snippet) {
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public ArrayList<BitmapDescriptor> getIcons() {
        ArrayList<BitmapDescriptor> icons = new ArrayList<>();
        if (icon != null) icons.add(icon);
        return icons;
    }

    /** The anchor is AMap's default: the icon's bottom centre. */
    public float getAnchorU() {
        return 0.5f;
    }

    public float getAnchorV() {
        return 1.0f;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }
}
