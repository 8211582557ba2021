package com.example.cugxy.vegetationresearch2.logic.entity;

import com.example.cugxy.vegetationresearch2.base.LayerType;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图图层（内置图层及添加的其它图层），由 LayerStore 保存。bbox 为 [minLon, minLat, maxLon, maxLat]。
 */
public class MapLayer {
    public String layer_id;
    public String layer_name;
    /** The WMS layer name the server is asked for (layer_name is the name shown). */
    public String name;
    public String url;
    /**
     * Stays other when the no-argument constructor is used.
     */
    public LayerType type = LayerType.other;
    public boolean checked;
    /**
     * Starts empty, not null. The getter hands out this same list, so changes through it change
     * the layer.
     */
    public List<Double> bbox = new ArrayList<>();

    public MapLayer() {
    }

    public MapLayer(String layerId, String layerName, String name, String url, LayerType type) {
        this.layer_id = layerId;
        this.layer_name = layerName;
        this.name = name;
        this.url = url;
        this.type = type;
    }

    public String getlayer_id() {
        return layer_id;
    }

    public String geturl() {
        return url;
    }

    public String getname() {
        return name;
    }

    public List<Double> getmBbox() {
        return bbox;
    }
}
