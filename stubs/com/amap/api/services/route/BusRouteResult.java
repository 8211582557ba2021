// Stand-in for AMap search SDK com.amap.api.services.route.BusRouteResult (bus routes are never searched here).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class BusRouteResult extends RouteResult {
    BusRouteResult(LatLonPoint start, LatLonPoint target) {
        super(start, target);
    }
}
