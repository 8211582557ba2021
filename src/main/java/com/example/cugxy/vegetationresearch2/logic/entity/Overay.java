/*
 * Holds one stored track as plain strings, plus a display flag that can be changed after
 * construction. The data_info text stays raw and is parsed again on every getmdata_info call, so
 * each call returns a new JSONObject and changes made to it are not kept.
 */
package com.example.cugxy.vegetationresearch2.logic.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地保存的轨迹（由 DownloadHelper.getOverlays 读出）。创建时间以秒为单位的数字文本保存。
 */
public class Overay extends CheckedItem {
    private String uuid;
    private String name;
    private String createTime;
    private String dataInfo;
    public boolean showOnMap;

    public Overay(String uuid, String name, String createTime, String dataInfo, boolean showOnMap) {
        this.uuid = uuid;
        this.name = name;
        this.createTime = createTime;
        this.dataInfo = dataInfo;
        this.showOnMap = showOnMap;
    }

    public String getUUID() {
        return uuid;
    }

    public String getmname() {
        return name;
    }

    public String getmcreate_time() {
        return createTime;
    }

    /**
     * The data_info object (e.g. with "start"), or null when none is stored or it is not JSON.
     */
    public JSONObject getmdata_info() {
        // Null or empty text returns null without trying to parse it.
        if (dataInfo == null || dataInfo.isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(dataInfo);
        } catch (JSONException e) {
            return null;
        }
    }

    public void setShowOnMap(boolean showOnMap) {
        this.showOnMap = showOnMap;
    }
}
