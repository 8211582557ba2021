// Stand-in for AMap SDK com.amap.api.maps.model.TileOverlay (a tile layer kept by the AMap stand-in; tiles are never fetched).
package com.amap.api.maps.model;

import java.util.List;

public final class TileOverlay {
    private final List<TileOverlay> owner;
    private final String id;
    private final TileOverlayOptions options;
    private float zIndex;
    private boolean visible;

    /** Made by AMap.addTileOverlay; owner is the map's overlay list. */
    public TileOverlay(List<TileOverlay> owner, String id, TileOverlayOptions options) {
        this.owner = owner;
        this.id = id;
        this.options = options;
        this.zIndex = options.getZIndex();
        this.visible = options.isVisible();
    }

    public String getId() {
        return id;
    }

    /** The options this layer was added with (its tile provider among them). */
    public TileOverlayOptions getOptions() {
        return options;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Takes the layer off its map. */
    public void remove() {
        owner.remove(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TileOverlay && ((TileOverlay) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
