// Stand-in for AMap SDK com.amap.api.maps.model.PolylineOptions (line builder; nothing is drawn here, so it keeps only the colour).
package com.amap.api.maps.model;

public final class PolylineOptions {
    private int color = 0xff000000;

    public PolylineOptions addAll(Iterable<LatLng> more) {
        return this;
    }

    public PolylineOptions width(float width) {
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions zIndex(float zIndex) {
        return this;
    }

    public PolylineOptions setDottedLine(boolean dottedLine) {
        return this;
    }

    public int getColor() {
        return color;
    }
}
