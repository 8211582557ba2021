// Stand-in for AMap search SDK com.amap.api.services.route.DriveRouteResult (the paths of a drive route answer).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class DriveRouteResult extends RouteResult<DrivePath> {
    DriveRouteResult(DrivePath path, LatLonPoint start, LatLonPoint target) {
        super(path, start, target);
    }
}
