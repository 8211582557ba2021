// Stand-in for AMap search SDK com.amap.api.services.route.DrivePath (a straight driving path of one step).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class DrivePath extends Path {
    private final List<DriveStep> steps = new ArrayList<>();
    private final int strategy;

    DrivePath(float distance, long duration, LatLonPoint from, LatLonPoint to, int strategy) {
        super(distance, duration, from, to);
        this.strategy = strategy;
        steps.add(new DriveStep(distance, duration, from, to));
    }

    public List<DriveStep> getSteps() {
        return steps;
    }

    public int getStrategy() {
        return strategy;
    }

    public float getTolls() {
        return 0f;
    }

    public int getTotalTrafficlights() {
        return 0;
    }
}
