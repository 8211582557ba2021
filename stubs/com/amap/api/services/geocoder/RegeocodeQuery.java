// Stand-in for AMap search SDK com.amap.api.services.geocoder.RegeocodeQuery (point to address query).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    private final LatLonPoint point;

    /** Radius and coordinate type are not kept: every answer is the empty address here. */
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
