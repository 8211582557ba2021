// Stand-in for AMap SDK com.amap.api.maps.model.TileOverlayOptions (tile layer builder; tiles are never fetched here, so it keeps only the disk cache folder).
package com.amap.api.maps.model;

public final class TileOverlayOptions {
    private String diskCacheDir;

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        return this;
    }

    public TileOverlayOptions zIndex(float zIndex) {
        return this;
    }

    public TileOverlayOptions diskCacheDir(String diskCacheDir) {
        this.diskCacheDir = diskCacheDir;
        return this;
    }

    public TileOverlayOptions diskCacheEnabled(boolean diskCacheEnabled) {
        return this;
    }

    public TileOverlayOptions diskCacheSize(int diskCacheSize) {
        return this;
    }

    public TileOverlayOptions memoryCacheEnabled(boolean memoryCacheEnabled) {
        return this;
    }

    public TileOverlayOptions memCacheSize(int memCacheSize) {
        return this;
    }

    public String getDiskCacheDir() {
        return diskCacheDir;
    }
}
