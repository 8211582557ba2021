// Stand-in for AMap SDK com.amap.api.maps.model.TileOverlayOptions (tile layer builder).
package com.amap.api.maps.model;

public final class TileOverlayOptions {
    private TileProvider tileProvider;
    private float zIndex;
    private boolean visible = true;
    private String diskCacheDir;
    private boolean diskCacheEnabled = true;
    private int diskCacheSize = 20 * 1024;
    private boolean memoryCacheEnabled = true;
    private int memCacheSize = 5 * 1024;

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    public TileOverlayOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public TileOverlayOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public TileOverlayOptions diskCacheDir(String diskCacheDir) {
        this.diskCacheDir = diskCacheDir;
        return this;
    }

    public TileOverlayOptions diskCacheEnabled(boolean diskCacheEnabled) {
        this.diskCacheEnabled = diskCacheEnabled;
        return this;
    }

    public TileOverlayOptions diskCacheSize(int diskCacheSize) {
        this.diskCacheSize = diskCacheSize;
        return this;
    }

    public TileOverlayOptions memoryCacheEnabled(boolean memoryCacheEnabled) {
        this.memoryCacheEnabled = memoryCacheEnabled;
        return this;
    }

    public TileOverlayOptions memCacheSize(int memCacheSize) {
        this.memCacheSize = memCacheSize;
        return this;
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public String getDiskCacheDir() {
        return diskCacheDir;
    }

    public boolean getDiskCacheEnabled() {
        return diskCacheEnabled;
    }

    public int getDiskCacheSize() {
        return diskCacheSize;
    }

    public boolean getMemoryCacheEnabled() {
        return memoryCacheEnabled;
    }

    public int getMemCacheSize() {
        return memCacheSize;
    }
}
