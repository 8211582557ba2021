/*
 * Carries one track row: ids, name, description, geometry as GeoJSON text, extra info text, owner,
 * creation time and an integer load-map flag. toGeoJson turns the map points into the geometry
 * string that setGeomJson takes.
 */
package com.example.cugxy.vegetationresearch2.logic.entity;

import com.amap.api.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.List;

/**
 * 轨迹记录（写入 DownloadHelper 的轨迹表）。geomJson 为 GeoJSON LineString，坐标为 [经度, 纬度]。
 */
public class TrajectoryRecord {
    private String uuid;
    private String name;
    private String description;
    private String geomJson;
    private String dataInfo;
    private String userId;
    /**
     * Defaults to the moment the record object is created.
     */
    private Date createTime = new Date();
    /**
     * An int, not a boolean, so any value other than the ones the caller uses passes through
     * unchecked.
     */
    private int loadMap;

    /**
     * A GeoJSON LineString for the points, as [longitude, latitude] pairs.
     */
    public static String toGeoJson(List<LatLng> points) {
        // points must not be null, because the loop reads it directly. An empty list gives a
        // LineString with an empty coordinates array.
        JSONObject geo = new JSONObject();
        try {
            JSONArray coordinates = new JSONArray();
            for (LatLng p : points) {
                // Each pair is longitude first, as GeoJSON requires. For example, a point at
                // latitude 30.5 and longitude 114.3 becomes [114.3,30.5].
                JSONArray pair = new JSONArray();
                pair.put(p.longitude);
                pair.put(p.latitude);
                coordinates.put(pair);
            }
            geo.put("type", "LineString");
            geo.put("coordinates", coordinates);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return geo.toString();
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGeomJson() {
        return geomJson;
    }

    public void setGeomJson(String geomJson) {
        this.geomJson = geomJson;
    }

    public String getDataInfo() {
        return dataInfo;
    }

    public void setDataInfo(String dataInfo) {
        this.dataInfo = dataInfo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public int getLoadMap() {
        return loadMap;
    }

    public void setLoadMap(int loadMap) {
        this.loadMap = loadMap;
    }
}
