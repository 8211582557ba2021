/*
 * Draws a riding path through RouteOverlay: drawPath adds one node marker and one line per step,
 * all in the green that getRouteColor returns.
 */
package com.example.cugxy.vegetationresearch2.activity.tools.route;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideStep;

/**
 * 骑行路线图层
 */
public class RideRouteOverlay extends RouteOverlay {
    private final RidePath ridePath;

    public RideRouteOverlay(Context context, AMap aMap, RidePath path, LatLonPoint start, LatLonPoint end) {
        super(context, aMap, start, end);
        this.ridePath = path;
    }

    /**
     * Overrides the base blue, so every ride step is drawn in this green.
     */
    @Override
    protected int getRouteColor() {
        return Color.parseColor("#3BAF4B");
    }

    @Override
    protected void drawPath() {
        // No path or no steps leaves only what addToMap drew before calling drawPath.
        if (ridePath == null || ridePath.getSteps() == null) {
            return;
        }
        for (RideStep step : ridePath.getSteps()) {
            addStepLine(addStepStart(step.getPolyline(), step.getInstruction()), getRouteColor());
        }
    }
}
