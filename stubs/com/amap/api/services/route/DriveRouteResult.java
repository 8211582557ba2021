// Stand-in for AMap search SDK com.amap.api.services.route.DriveRouteResult (the paths of a drive route answer).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class DriveRouteResult extends RouteResult {
    private final RouteSearch.DriveRouteQuery query;
    private final List<DrivePath> paths = new ArrayList<>();

    DriveRouteResult(RouteSearch.DriveRouteQuery query, DrivePath path, LatLonPoint start, LatLonPoint target) {
        super(start, target);
        this.query = query;
        paths.add(path);
    }

    public List<DrivePath> getPaths() {
        return paths;
    }

    public RouteSearch.DriveRouteQuery getDriveQuery() {
        return query;
    }
}
