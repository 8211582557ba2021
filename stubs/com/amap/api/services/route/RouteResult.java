// Stand-in for AMap search SDK com.amap.api.services.route.RouteResult (start, end and paths of a route answer).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RouteResult<P extends Path<?>> {
    private final LatLonPoint startPos;
    private final LatLonPoint targetPos;
    private final List<P> paths = new ArrayList<>();

    /**
     * Always holds exactly one path here, while AMap answers can hold several.
     */
    RouteResult(P path, LatLonPoint startPos, LatLonPoint targetPos) {
        this.startPos = startPos;
        this.targetPos = targetPos;
        paths.add(path);
    }

    public LatLonPoint getStartPos() {
        return startPos;
    }

    public LatLonPoint getTargetPos() {
        return targetPos;
    }

    public List<P> getPaths() {
        return paths;
    }
}
