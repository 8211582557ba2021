/*
 * Holds one user-added WMS layer: id, name, service URL, bounding box and whether it is drawn on
 * the map.
 */
package com.example.cugxy.vegetationresearch2.logic.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户添加的 WMS 图层，由 WmsLayerStore 保存。mBbox 为 [minLon, minLat, maxLon, maxLat]。
 */
public class WMSLayer {
    private String mUuid;
    private String mName;
    private String mUrl;
    private List<Double> mBbox = new ArrayList<>();
    private boolean mMapLoad;

    public WMSLayer() {
    }

    public WMSLayer(String uuid, String name, String url, List<Double> bbox, boolean mapLoad) {
        this.mUuid = uuid;
        this.mName = name;
        this.mUrl = url;
        // Goes through the setter, so the box is copied and null becomes an empty list.
        setmBbox(bbox);
        this.mMapLoad = mapLoad;
    }

    public String getmUuid() {
        return mUuid;
    }

    public String getmName() {
        return mName;
    }

    public String getmUrl() {
        return mUrl;
    }

    public List<Double> getmBbox() {
        // Returns the live list, so the caller's edits change this layer.
        return mBbox;
    }

    public void setmBbox(List<Double> mBbox) {
        // The copy keeps the caller's later edits out of this layer.
        this.mBbox = mBbox == null ? new ArrayList<Double>() : new ArrayList<>(mBbox);
    }

    public boolean getmMapLoad() {
        return mMapLoad;
    }

    public void setmMapLoad(boolean mMapLoad) {
        this.mMapLoad = mMapLoad;
    }
}
