// Stand-in for AMap SDK com.amap.api.maps.model.TileOverlay (a tile layer kept by the AMap stand-in; tiles are never fetched).
package com.amap.api.maps.model;

import java.util.List;

public final class TileOverlay extends MapItem {
    private final TileOverlayOptions options;

    /** Made by AMap.addTileOverlay; owner is the map's overlay list. */
    public TileOverlay(List<TileOverlay> owner, TileOverlayOptions options) {
        super(owner);
        this.options = options;
    }

    /** The options this layer was added with (its disk cache folder among them). */
    public TileOverlayOptions getOptions() {
        return options;
    }
}
