// Stand-in for AMap search SDK com.amap.api.services.route.WalkPath (a straight walk path of one step).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class WalkPath extends Path<WalkStep> {
    WalkPath(float distance, long duration, LatLonPoint from, LatLonPoint to) {
        super(distance, duration, new WalkStep(distance, from, to));
    }
}
