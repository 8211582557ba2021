// Stand-in part shared by AMap SDK map items (Marker, Polyline, Polygon, TileOverlay): the map list an item is kept in.
package com.amap.api.maps.model;

import java.util.List;

abstract class MapItem {
    private final List<? extends MapItem> owner;

    /** owner is the AMap stand-in's list this item is added to. */
    MapItem(List<? extends MapItem> owner) {
        this.owner = owner;
    }

    /** Takes the item off its map. */
    public void remove() {
        owner.remove(this);
    }
}
