// Stand-in for the step part of AMap search SDK route steps (WalkStep, RideStep, DriveStep): one straight stretch.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RouteStep {
    private final String instruction;
    private final List<LatLonPoint> polyline = new ArrayList<>();

    RouteStep(String verb, float distance, LatLonPoint from, LatLonPoint to) {
        this.instruction = verb + Math.round(distance) + "米到达终点";
        polyline.add(from);
        polyline.add(to);
    }

    public String getInstruction() {
        return instruction;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}
