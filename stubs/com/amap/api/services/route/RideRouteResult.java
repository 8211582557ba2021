// Stand-in for AMap search SDK com.amap.api.services.route.RideRouteResult (the paths of a ride route answer).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class RideRouteResult extends RouteResult<RidePath> {
    RideRouteResult(RidePath path, LatLonPoint start, LatLonPoint target) {
        super(path, start, target);
    }
}
