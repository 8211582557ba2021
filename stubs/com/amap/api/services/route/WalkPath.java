// Stand-in for AMap search SDK com.amap.api.services.route.WalkPath (a straight walk path of one step).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class WalkPath extends Path {
    private final List<WalkStep> steps = new ArrayList<>();

    WalkPath(float distance, long duration, LatLonPoint from, LatLonPoint to) {
        super(distance, duration, from, to);
        steps.add(new WalkStep(distance, duration, from, to));
    }

    public List<WalkStep> getSteps() {
        return steps;
    }
}
