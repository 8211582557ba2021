// Stand-in for AMap location SDK com.amap.api.location.AMapLocationClientOption (how the location client locates).
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        /** GPS and network: the one mode here. */
        Hight_Accuracy
    }

    private long interval = 2000;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    /** Milliseconds between fixes; at least 1000. */
    public AMapLocationClientOption setInterval(long interval) {
        this.interval = Math.max(1000, interval);
        return this;
    }

    public long getInterval() {
        return interval;
    }

    /** Addresses are not looked up here (AMapLocation's are empty). */
    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        return this;
    }
}
