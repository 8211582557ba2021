// Stand-in for AMap search SDK com.amap.api.services.route.RideStep (one stretch of a ride path).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class RideStep extends RouteStep {
    RideStep(float distance, LatLonPoint from, LatLonPoint to) {
        super("骑行", distance, from, to);
    }
}
