// Stand-in for AMap SDK com.amap.api.maps.CameraUpdate (a camera change, applied by AMap.moveCamera/animateCamera).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {
    CameraUpdate() {
    }

    /** The camera this update leads to from the map's present camera and view size. */
    abstract CameraPosition apply(AMap map);
}
