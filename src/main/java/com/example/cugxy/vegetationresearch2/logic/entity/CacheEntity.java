/*
 * Plain holder for one cached string row: key is the primary key, value may be null and time is a
 * primitive long. CacheEntityDao builds it through the constructor and refills it through the
 * setters.
 */
package com.example.cugxy.vegetationresearch2.logic.entity;

/**
 * 字符串缓存（greenDAO 实体，主键 key）。
 */
public class CacheEntity {
    private String key;
    private String value;
    private long time;

    public CacheEntity(String key, String value, long time) {
        this.key = key;
        this.value = value;
        this.time = time;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
