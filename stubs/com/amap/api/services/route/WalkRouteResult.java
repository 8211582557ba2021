// Stand-in for AMap search SDK com.amap.api.services.route.WalkRouteResult (the paths of a walk route answer).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class WalkRouteResult extends RouteResult {
    private final RouteSearch.WalkRouteQuery query;
    private final List<WalkPath> paths = new ArrayList<>();

    WalkRouteResult(RouteSearch.WalkRouteQuery query, WalkPath path, LatLonPoint start, LatLonPoint target) {
        super(start, target);
        this.query = query;
        paths.add(path);
    }

    public List<WalkPath> getPaths() {
        return paths;
    }

    public RouteSearch.WalkRouteQuery getWalkQuery() {
        return query;
    }
}
