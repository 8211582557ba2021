// Stand-in for AMap search SDK com.amap.api.services.route.RidePath (a straight ride path of one step).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RidePath extends Path {
    private final List<RideStep> steps = new ArrayList<>();

    RidePath(float distance, long duration, LatLonPoint from, LatLonPoint to) {
        super(distance, duration, from, to);
        steps.add(new RideStep(distance, duration, from, to));
    }

    public List<RideStep> getSteps() {
        return steps;
    }
}
