// Stand-in for AMap SDK com.amap.api.maps.model.Polygon (a polygon kept by the AMap stand-in).
package com.amap.api.maps.model;

import java.util.List;

public final class Polygon extends MapItem {
    /** Made by AMap.addPolygon; owner is the map's polygon list. */
    public Polygon(List<Polygon> owner) {
        super(owner);
    }
}
