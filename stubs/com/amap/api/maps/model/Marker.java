// Stand-in for AMap SDK com.amap.api.maps.model.Marker (a marker kept by the AMap stand-in).
package com.amap.api.maps.model;

import android.graphics.Point;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.List;

public final class Marker {
    private final AMap map;
    private final List<Marker> owner;
    private final String id;
    private LatLng position;
    /** Screen point the marker is pinned to (setPositionByPixels), or null. */
    private Point pinnedPixels;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private final float anchorU;
    private final float anchorV;
    private boolean draggable;
    private boolean flat;
    private boolean visible;
    private float zIndex;
    private boolean infoWindowShown;
    private boolean removed;

    /** Made by AMap.addMarker; owner is the map's marker list. */
    public Marker(AMap map, List<Marker> owner, String id, MarkerOptions options) {
        this.map = map;
        this.owner = owner;
        this.id = id;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.icon = options.getIcon();
        this.anchorU = options.getAnchorU();
        this.anchorV = options.getAnchorV();
        this.draggable = options.isDraggable();
        this.flat = options.isFlat();
        this.visible = options.isVisible();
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public ArrayList<BitmapDescriptor> getIcons() {
        ArrayList<BitmapDescriptor> icons = new ArrayList<>();
        if (icon != null) icons.add(icon);
        return icons;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isFlat() {
        return flat;
    }

    public void setFlat(boolean flat) {
        this.flat = flat;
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

    public void showInfoWindow() {
        infoWindowShown = !removed;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /** Takes the marker off its map. */
    public void remove() {
        removed = true;
        infoWindowShown = false;
        owner.remove(this);
    }

    public boolean isRemoved() {
        return removed || !owner.contains(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Marker && ((Marker) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
