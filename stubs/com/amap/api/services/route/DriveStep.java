// Stand-in for AMap search SDK com.amap.api.services.route.DriveStep (one stretch of a driving path).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class DriveStep extends RouteStep {
    private final List<TMC> tmcs = new ArrayList<>();

    DriveStep(float distance, LatLonPoint from, LatLonPoint to) {
        super("驾车", distance, from, to);
        tmcs.add(new TMC("未知", getPolyline()));
    }

    /** Traffic along the step: one stretch of unknown traffic (no traffic data here). */
    public List<TMC> getTMCs() {
        return tmcs;
    }
}
