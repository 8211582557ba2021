/*
 * Describes a point of interest as a Serializable bean: identity, text, position, creation time, a
 * map-load flag, free-form string pairs and a PoiType whose number is what is stored or shared.
 * The setters for the data map and the type turn null into a default, so after construction or any
 * setter call neither getter returns null.
 */
package com.example.cugxy.vegetationresearch2.logic.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 兴趣点，保存在 DownloadHelper 的本地数据库中。
 */
public class POI extends CheckedItem implements Serializable {
    /**
     * A fixed version id means Java serialization checks this class by this number and not by one
     * computed from its members.
     */
    private static final long serialVersionUID = 1L;

    public enum PoiType {
        /**
         * The numbers follow declaration order. fromValue compares each stored number, not the
         * ordinal, so the constants can be reordered as long as each keeps its number.
         */
        NORMAL(0), VEGETATION(1), SAMPLE(2), DANGER(3), OTHER(4);

        private final int value;

        PoiType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * The type for a stored or shared number; unknown numbers give NORMAL.
         */
        public static PoiType fromValue(int value) {
            // This is a linear scan. For example, fromValue(3) gives DANGER, while fromValue(7) or
            // fromValue(-1) falls through to NORMAL.
            for (PoiType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return NORMAL;
        }
    }

    private String mUuid;
    private String mName;
    private String mDesc;
    private String mUserId;
    private double mLat;
    private double mLng;
    /**
     * Defaults to the moment this POI object is created.
     */
    private Date mCreateTime = new Date();
    private boolean mMapLoad;
    /**
     * Declared as a HashMap, which is Serializable, so the pairs travel with the POI when it is
     * serialized.
     */
    private HashMap<String, String> mDataInfo = new HashMap<>();
    private PoiType type = PoiType.NORMAL;

    public String getmUuid() {
        return mUuid;
    }

    public void setmUuid(String mUuid) {
        this.mUuid = mUuid;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmDesc() {
        return mDesc;
    }

    public void setmDesc(String mDesc) {
        this.mDesc = mDesc;
    }

    public String getmUserId() {
        return mUserId;
    }

    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public double getmLat() {
        return mLat;
    }

    public void setmLat(double mLat) {
        this.mLat = mLat;
    }

    public double getmLng() {
        return mLng;
    }

    public void setmLng(double mLng) {
        this.mLng = mLng;
    }

    public Date getmCreateTime() {
        return mCreateTime;
    }

    public void setmCreateTime(Date mCreateTime) {
        this.mCreateTime = mCreateTime;
    }

    public boolean getmMapLoad() {
        return mMapLoad;
    }

    public void setmMapLoad(boolean mMapLoad) {
        this.mMapLoad = mMapLoad;
    }

    /**
     * Returns the live map, so changes the caller makes here change this POI.
     */
    public Map<String, String> getmDataInfo() {
        return mDataInfo;
    }

    public void setmDataInfo(Map<String, String> mDataInfo) {
        // Copies the given map, so the caller's later edits do not reach this POI; null becomes an
        // empty map.
        this.mDataInfo = mDataInfo == null ? new HashMap<String, String>() : new HashMap<>(mDataInfo);
    }

    public PoiType getType() {
        return type;
    }

    public void setType(PoiType type) {
        // Null becomes NORMAL, so getType always has a value to compare or store.
        this.type = type == null ? PoiType.NORMAL : type;
    }
}
