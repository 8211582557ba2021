// Stand-in for AMap SDK com.amap.api.maps.model.PolygonOptions (polygon builder; nothing is drawn here, so it keeps nothing).
package com.amap.api.maps.model;

public final class PolygonOptions {
    public PolygonOptions add(LatLng point) {
        return this;
    }

    public PolygonOptions addAll(Iterable<LatLng> more) {
        return this;
    }

    public PolygonOptions strokeWidth(float strokeWidth) {
        return this;
    }

    public PolygonOptions strokeColor(int strokeColor) {
        return this;
    }

    public PolygonOptions fillColor(int fillColor) {
        return this;
    }

    public PolygonOptions zIndex(float zIndex) {
        return this;
    }
}
