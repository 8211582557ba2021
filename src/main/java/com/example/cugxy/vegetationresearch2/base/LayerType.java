/*
 * Six map layer kinds; the constants carry no fields or behaviour.
 */
package com.example.cugxy.vegetationresearch2.base;

/**
 * 地图图层类型。卫星底图（高德、谷歌、天地图）按名称区分，其余图层按 layer_id 区分。
 */
public enum LayerType {
    gaode_satellite, google_satellite, tianditu_satellite, contour_line, vege, other;
}
