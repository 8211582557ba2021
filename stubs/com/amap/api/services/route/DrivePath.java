// Stand-in for AMap search SDK com.amap.api.services.route.DrivePath (a straight driving path of one step).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class DrivePath extends Path<DriveStep> {
    DrivePath(float distance, long duration, LatLonPoint from, LatLonPoint to) {
        super(distance, duration, new DriveStep(distance, from, to));
    }
}
