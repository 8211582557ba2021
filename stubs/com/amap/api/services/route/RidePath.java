// Stand-in for AMap search SDK com.amap.api.services.route.RidePath (a straight ride path of one step).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class RidePath extends Path<RideStep> {
    RidePath(float distance, long duration, LatLonPoint from, LatLonPoint to) {
        super(distance, duration, new RideStep(distance, from, to));
    }
}
