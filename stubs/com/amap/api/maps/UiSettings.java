// Stand-in for AMap SDK com.amap.api.maps.UiSettings (the map's controls switches; no controls are drawn here, so they change nothing).
package com.amap.api.maps;

public final class UiSettings {
    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setScaleControlsEnabled(boolean enabled) {
    }

    /** 1 = right centre, 2 = right bottom. */
    public void setZoomPosition(int position) {
    }
}
