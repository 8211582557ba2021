// Stand-in for AMap search SDK com.amap.api.services.route.Path (length in metres, duration in seconds, points).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class Path {
    private final float distance;
    private final long duration;
    private final List<LatLonPoint> polyline = new ArrayList<>();

    Path(float distance, long duration, LatLonPoint from, LatLonPoint to) {
        this.distance = distance;
        this.duration = duration;
        polyline.add(from);
        polyline.add(to);
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}
