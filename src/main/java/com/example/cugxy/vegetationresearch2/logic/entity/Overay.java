package com.example.cugxy.vegetationresearch2.logic.entity;

import com.amap.api.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的轨迹（由 DownloadHelper.getOverlays 读出）。创建时间以秒为单位的数字文本保存。
 */
public class Overay extends CheckedItem {
    private String uuid;
    private String name;
    private String description;
    private String createTime;
    private String dataInfo;
    private String geomJson;
    private String userId;
    public boolean showOnMap;

    public Overay(String uuid, String name, String description, String createTime, String dataInfo,
                  String geomJson, String userId, boolean showOnMap) {
        this.uuid = uuid;
        this.name = name;
        this.description = description;
        this.createTime = createTime;
        this.dataInfo = dataInfo;
        this.geomJson = geomJson;
        this.userId = userId;
        this.showOnMap = showOnMap;
    }

    public String getUUID() {
        return uuid;
    }

    public String getmname() {
        return name;
    }

    public String getmdescription() {
        return description;
    }

    public String getmcreate_time() {
        return createTime;
    }

    /**
     * The data_info object (e.g. with "start"), or null when none is stored or it is not JSON.
     */
    public JSONObject getmdata_info() {
        if (dataInfo == null || dataInfo.isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(dataInfo);
        } catch (JSONException e) {
            return null;
        }
    }

    public String getmgeom_json() {
        return geomJson;
    }

    public String getmuser_id() {
        return userId;
    }

    public void setShowOnMap(boolean showOnMap) {
        this.showOnMap = showOnMap;
    }

    /**
     * The track's points from the GeoJSON coordinates ([longitude, latitude]); empty when unreadable.
     */
    public List<LatLng> getPoints() {
        List<LatLng> points = new ArrayList<>();
        if (geomJson == null) {
            return points;
        }
        try {
            JSONArray coordinates = new JSONObject(geomJson).getJSONArray("coordinates");
            for (int i = 0; i < coordinates.length(); i++) {
                JSONArray pair = coordinates.getJSONArray(i);
                points.add(new LatLng(pair.getDouble(1), pair.getDouble(0)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return points;
    }
}
