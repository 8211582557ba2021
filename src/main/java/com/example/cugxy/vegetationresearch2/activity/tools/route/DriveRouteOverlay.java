/*
 * Draws a driving path for RouteOverlay. drawPath, called from addToMap, first places a node
 * marker at each through point. Then, for each step, it adds a node marker at the step's first
 * point followed by its line. A step is drawn either as one line in the route colour or as one
 * line per traffic segment, depending on isColorfulline and on whether the step has TMC data.
 */
package com.example.cugxy.vegetationresearch2.activity.tools.route;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.TMC;
import com.example.cugxy.vegetationresearch2.R;

import java.util.List;

/**
 * 驾车路线图层. With setIsColorfulline(true) each step is drawn in the colours of its traffic
 * segments (TMC status); steps without traffic data keep the plain route colour.
 */
public class DriveRouteOverlay extends RouteOverlay {
    private final DrivePath drivePath;
    /**
     * May be null, in which case no through-point markers are drawn.
     */
    private final List<LatLonPoint> throughPoints;
    private boolean isColorfulline = false;

    public DriveRouteOverlay(Context context, AMap aMap, DrivePath path, LatLonPoint start, LatLonPoint end,
                             List<LatLonPoint> throughPoints) {
        super(context, aMap, start, end);
        this.drivePath = path;
        this.throughPoints = throughPoints;
    }

    /**
     * Read only in drawPath, so it takes effect on the next addToMap and not on lines already
     * drawn.
     */
    public void setIsColorfulline(boolean colorful) {
        this.isColorfulline = colorful;
    }

    @Override
    protected void drawPath() {
        if (throughPoints != null) {
            for (LatLonPoint point : throughPoints) {
                addNodeMarker(toLatLng(point), mContext.getString(R.string.route_through));
            }
        }
        if (drivePath == null || drivePath.getSteps() == null) {
            return;
        }
        for (DriveStep step : drivePath.getSteps()) {
            List<LatLng> points = addStepStart(step.getPolyline(), step.getInstruction());
            List<TMC> tmcs = step.getTMCs();
            // Colourful mode draws each TMC segment's own polyline in place of the step's points,
            // which then only supply the node marker.
            if (isColorfulline && tmcs != null && !tmcs.isEmpty()) {
                for (TMC tmc : tmcs) {
                    addStepLine(toLatLngs(tmc.getPolyline()), trafficColor(tmc.getStatus()));
                }
            } else {
                addStepLine(points, getRouteColor());
            }
        }
    }

    // The TMC status texts of the route search: 畅通, 缓行, 拥堵, 严重拥堵, else 未知.
    private static int trafficColor(String status) {
        if ("畅通".equals(status)) {
            return Color.parseColor("#3BAF4B");
        } else if ("缓行".equals(status)) {
            return Color.parseColor("#F5C40C");
        } else if ("拥堵".equals(status)) {
            return Color.parseColor("#E53935");
        } else if ("严重拥堵".equals(status)) {
            return Color.parseColor("#8E0E0E");
        }
        // An unknown or null status falls back to the same blue that RouteOverlay uses as the base
        // route colour.
        return Color.parseColor("#537EDC");
    }
}
