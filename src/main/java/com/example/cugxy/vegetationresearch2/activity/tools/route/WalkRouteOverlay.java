/*
 * Draws a walking path through RouteOverlay: for each step, drawPath adds a node marker titled
 * with its instruction and a line in the base route colour.
 */
package com.example.cugxy.vegetationresearch2.activity.tools.route;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

/**
 * 步行路线图层
 */
public class WalkRouteOverlay extends RouteOverlay {
    private final WalkPath walkPath;

    public WalkRouteOverlay(Context context, AMap aMap, WalkPath path, LatLonPoint start, LatLonPoint end) {
        super(context, aMap, start, end);
        this.walkPath = path;
    }

    @Override
    protected void drawPath() {
        // A null path or step list draws nothing beyond the start and end markers.
        if (walkPath == null || walkPath.getSteps() == null) {
            return;
        }
        for (WalkStep step : walkPath.getSteps()) {
            addStepLine(addStepStart(step.getPolyline(), step.getInstruction()), getRouteColor());
        }
    }
}
