package com.example.cugxy.vegetationresearch2.base;

import android.content.Context;

import app.util.HttpClientUtil;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 记录上传接口：commitRecord（第一步）、uploadImage（第二步）、finishRecord（第三步）。
 */
public class HttpApi {

    /**
     * Step one: the record's data. The reply carries {uuid, img_uuid}; the returned handle can be
     * tagged so a whole batch is cancelled at once.
     */
    public static RequestHandle commitRecord(Context context, String uuid, String formation, String otherDesc,
                                             int vegetationType, int reviewState, double gpsLat, double gpsLng,
                                             double altitude, long imgTime, String gpsInfo, int imgCount,
                                             AsyncHttpResponseHandler handler) {
        // Null descriptions and GPS info are sent as empty strings. Numbers go out as decimal
        // text, e.g. altitude 52.5 becomes "52.5".
        return HttpClientUtil.postWithParams(context, "/record/commit", ApiClient.params("uuid", uuid,
                "formation", formation, "other_desc", otherDesc == null ? "" : otherDesc,
                "vegetation_type", String.valueOf(vegetationType), "review_state", String.valueOf(reviewState),
                "gps_lat", String.valueOf(gpsLat), "gps_lng", String.valueOf(gpsLng),
                "altitude", String.valueOf(altitude), "img_time", String.valueOf(imgTime),
                "gps_info", gpsInfo == null ? "" : gpsInfo, "img_count", String.valueOf(imgCount)), handler);
    }

    /**
     * Step two: one image file as multipart. A missing file fails through the handler and
     * returns null.
     */
    public static RequestHandle uploadImage(Context context, String imgUuid, String filePath,
                                            AsyncHttpResponseHandler handler) {
        RequestParams params = ApiClient.params("img_uuid", imgUuid);
        try {
            // new File(null) throws NullPointerException, which is why that exception is caught
            // beside FileNotFoundException.
            params.put("file", new File(filePath));
        } catch (FileNotFoundException | NullPointerException e) {
            // The handler gets the failure with status 0 and no headers or body. Callers get a
            // null handle, so they must not cancel or tag it.
            handler.sendFailureMessage(0, null, null, e);
            return null;
        }
        return HttpClientUtil.postWithParams(context, "/image3", params, handler);
    }

    /**
     * Step three: marks the record complete, after which it appears in /record/region.
     */
    public static RequestHandle finishRecord(Context context, String imgUuid, AsyncHttpResponseHandler handler) {
        // This step is keyed by img_uuid from step one's reply, not by the record's uuid.
        return HttpClientUtil.postWithParams(context, "/record/finish", ApiClient.params("img_uuid", imgUuid), handler);
    }
}
