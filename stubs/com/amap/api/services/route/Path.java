// Stand-in for AMap search SDK com.amap.api.services.route.Path (length in metres, duration in seconds, steps: one straight step here).
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class Path<S extends RouteStep> {
    private final float distance;
    private final long duration;
    private final List<S> steps = new ArrayList<>();

    Path(float distance, long duration, S step) {
        this.distance = distance;
        this.duration = duration;
        steps.add(step);
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }

    public List<S> getSteps() {
        return steps;
    }
}
