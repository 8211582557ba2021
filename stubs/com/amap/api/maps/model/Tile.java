// Stand-in for AMap SDK com.amap.api.maps.model.Tile (one tile image: size and encoded bytes).
package com.amap.api.maps.model;

public final class Tile {
    public final byte[] data;

    /** Width and height are not kept: tiles are never drawn here. */
    public Tile(int width, int height, byte[] data) {
        this.data = data;
    }

    public static Tile obtain(int width, int height, byte[] data) {
        return new Tile(width, height, data);
    }
}
