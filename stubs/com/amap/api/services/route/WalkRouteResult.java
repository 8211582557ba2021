// Stand-in for AMap search SDK com.amap.api.services.route.WalkRouteResult (the paths of a walk route answer).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class WalkRouteResult extends RouteResult<WalkPath> {
    WalkRouteResult(WalkPath path, LatLonPoint start, LatLonPoint target) {
        super(path, start, target);
    }
}
