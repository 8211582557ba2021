// Stand-in for AMap SDK com.amap.api.maps.model.Polyline (a line kept by the AMap stand-in).
package com.amap.api.maps.model;

import java.util.List;

public final class Polyline extends MapItem {
    private final int color;

    /** Made by AMap.addPolyline; owner is the map's line list. */
    public Polyline(List<Polyline> owner, PolylineOptions options) {
        super(owner);
        this.color = options.getColor();
    }

    public int getColor() {
        return color;
    }

    /** Nothing is drawn here, so the drawing order changes nothing. */
    public void setZIndex(float zIndex) {
    }
}
