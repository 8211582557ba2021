// Stand-in for AMap search SDK com.amap.api.services.geocoder.GeocodeSearch: reverse geocodes answer on the main thread with an empty address (no address data here).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    /** AMap's success code. */
    static final int CODE_OK = 1000;
    /** AMap's code for a bad query. */
    static final int CODE_INVALID_PARAMETER = 1901;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        if (context == null) throw new IllegalArgumentException("context is null");
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** Answers onRegeocodeSearched on the main looper: code 1000 and an empty address, or 1901 for a bad query. */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final boolean valid = query != null && query.getPoint() != null
                && Math.abs(query.getPoint().getLatitude()) <= 90 && Math.abs(query.getPoint().getLongitude()) <= 180;
        mainHandler.post(() -> {
            if (listener == null) return;
            if (valid) listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress()), CODE_OK);
            else listener.onRegeocodeSearched(null, CODE_INVALID_PARAMETER);
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
