/*
 * Public-field holder for one offline download; createTime and an empty tile list are set on
 * construction.
 */
package com.example.cugxy.vegetationresearch2.logic.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次离线地图下载：图层、名称、层级范围与下载的切片（"z/x/y"）。
 */
public class DownloadMapRecord {
    public long id;
    public String layerId;
    public String name;
    public int minLevel;
    public int maxLevel;
    public long createTime = System.currentTimeMillis();
    public List<String> downloadMapList = new ArrayList<>();

    /**
     * Zoom first: tileKey(3, 5, 7) returns "7/3/5".
     */
    public static String tileKey(int x, int y, int z) {
        return z + "/" + x + "/" + y;
    }
}
