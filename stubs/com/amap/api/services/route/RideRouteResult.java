// Stand-in for AMap search SDK com.amap.api.services.route.RideRouteResult (the paths of a ride route answer).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RideRouteResult extends RouteResult {
    private final RouteSearch.RideRouteQuery query;
    private final List<RidePath> paths = new ArrayList<>();

    RideRouteResult(RouteSearch.RideRouteQuery query, RidePath path, LatLonPoint start, LatLonPoint target) {
        super(start, target);
        this.query = query;
        paths.add(path);
    }

    public List<RidePath> getPaths() {
        return paths;
    }

    public RouteSearch.RideRouteQuery getRideQuery() {
        return query;
    }
}
