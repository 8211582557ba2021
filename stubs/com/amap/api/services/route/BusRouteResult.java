// Stand-in for AMap search SDK com.amap.api.services.route.BusRouteResult (bus routes are never searched here).
package com.amap.api.services.route;

public class BusRouteResult {
}
