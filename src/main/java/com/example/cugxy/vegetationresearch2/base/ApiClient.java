package com.example.cugxy.vegetationresearch2.base;

import android.content.Context;

import app.util.HttpClientUtil;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 服务器接口（相对路径，由 HttpClientUtil 拼接 baseUrl）。
 */
public class ApiClient {

    public static void login(Context context, String account, String password, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("account", account);
        params.put("password", password);
        HttpClientUtil.postWithParams(context, "/user/login", params, handler);
    }

    /**
     * Login with a third-party open id; type is the stored login type text, e.g. "qq".
     */
    public static void loginByOpenId(Context context, String type, String openId, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("openid", openId);
        HttpClientUtil.postWithParams(context, "/user/login_openid", params, handler);
    }

    public static void logout(Context context, AsyncHttpResponseHandler handler) {
        HttpClientUtil.postWithParams(context, "/user/logout", new RequestParams(), handler);
    }

    public static void getShareContent(Context context, String shareId, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("share_id", shareId);
        HttpClientUtil.getWithParams(context, "/share", params, handler);
    }

    /**
     * Asks for the newest app version: {status, data:{version}}.
     */
    public static void checkVersion(Context context, AsyncHttpResponseHandler handler) {
        HttpClientUtil.getWithParams(context, "/version", new RequestParams(), handler);
    }

    /**
     * Records inside the visible quadrilateral (GCJ-02 corners); width and height in 48 dp cells.
     */
    public static void getRecordsInRegion(Context context, String userId,
                                          double nearLeftLng, double nearLeftLat,
                                          double nearRightLng, double nearRightLat,
                                          double farRightLng, double farRightLat,
                                          double farLeftLng, double farLeftLat,
                                          int width, int height, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("user_id", userId);
        params.put("near_left_lng", String.valueOf(nearLeftLng));
        params.put("near_left_lat", String.valueOf(nearLeftLat));
        params.put("near_right_lng", String.valueOf(nearRightLng));
        params.put("near_right_lat", String.valueOf(nearRightLat));
        params.put("far_right_lng", String.valueOf(farRightLng));
        params.put("far_right_lat", String.valueOf(farRightLat));
        params.put("far_left_lng", String.valueOf(farLeftLng));
        params.put("far_left_lat", String.valueOf(farLeftLat));
        params.put("width", String.valueOf(width));
        params.put("height", String.valueOf(height));
        HttpClientUtil.getWithParams(context, "/record/region", params, handler);
    }

    public static void getAltitude(Context context, double lat, double lng, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("lat", String.valueOf(lat));
        params.put("lng", String.valueOf(lng));
        HttpClientUtil.getWithParams(context, "/altitude", params, handler);
    }

    public static void getRecordImage(Context context, String imgUuid, String userId, int size,
                                      AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("img_uuid", imgUuid);
        params.put("user_id", userId);
        params.put("size", String.valueOf(size));
        HttpClientUtil.getWithParams(context, "/record/image", params, handler);
    }

    public static void getReviewDetail(Context context, String reviewId, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("review_id", reviewId);
        HttpClientUtil.getWithParams(context, "/review", params, handler);
    }

    public static void getInform(Context context, AsyncHttpResponseHandler handler) {
        HttpClientUtil.getWithParams(context, "/inform", new RequestParams(), handler);
    }

    public static void getFormationList(Context context, AsyncHttpResponseHandler handler) {
        HttpClientUtil.getWithParams(context, "/formation", new RequestParams(), handler);
    }
}
