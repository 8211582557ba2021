// Stand-in for AMap search SDK com.amap.api.services.route.WalkStep (one stretch of a walk path).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class WalkStep extends RouteStep {
    WalkStep(float distance, LatLonPoint from, LatLonPoint to) {
        super("步行", distance, from, to);
    }
}
