/*
 * Holds a single GPS text value with a plain getter and setter, and Review keeps one as a nested
 * object.
 */
package com.example.cugxy.vegetationresearch2.logic.entity.record;

public class Gps_info {
    private String gps_info;

    public String getGps_info() {
        return gps_info;
    }

    public void setGps_info(String gps_info) {
        this.gps_info = gps_info;
    }
}
