// Stand-in for AMap search SDK com.amap.api.services.geocoder.RegeocodeAddress (an address; empty here: no address data).
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    public String getFormatAddress() {
        return "";
    }
}
