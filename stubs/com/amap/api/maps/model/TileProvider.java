// Stand-in for AMap SDK com.amap.api.maps.model.TileProvider (source of tile images).
package com.amap.api.maps.model;

public interface TileProvider {
    /** Answered when a provider has no tile for a place. */
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);

    int getTileWidth();

    int getTileHeight();
}
