/*
 * Wraps each server call in one static method. The method builds RequestParams with params, then
 * hands a relative path to HttpClientUtil's getWithParams or postWithParams, and the response goes
 * to the handler the caller passes in. The class holds no state of its own. login, loginByOpenId
 * and logout are sent as POST, and the rest as GET.
 */
package com.example.cugxy.vegetationresearch2.base;

import android.content.Context;

import app.util.HttpClientUtil;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 服务器接口（相对路径，由 HttpClientUtil 拼接 baseUrl）。
 */
public class ApiClient {

    /**
     * Account and password are sent as two request parameters of the POST.
     */
    public static void login(Context context, String account, String password, AsyncHttpResponseHandler handler) {
        HttpClientUtil.postWithParams(context, "/user/login", params("account", account, "password", password),
                handler);
    }

    /**
     * Login with a third-party open id; type is the stored login type text, e.g. "qq".
     */
    public static void loginByOpenId(Context context, String type, String openId, AsyncHttpResponseHandler handler) {
        HttpClientUtil.postWithParams(context, "/user/login_openid", params("type", type, "openid", openId), handler);
    }

    public static void logout(Context context, AsyncHttpResponseHandler handler) {
        // params() with no arguments yields an empty RequestParams, as it also does for
        // checkVersion, getInform and getFormationList.
        HttpClientUtil.postWithParams(context, "/user/logout", params(), handler);
    }

    public static void getShareContent(Context context, String shareId, AsyncHttpResponseHandler handler) {
        HttpClientUtil.getWithParams(context, "/share", params("share_id", shareId), handler);
    }

    /**
     * Asks for the newest app version: {status, data:{version}}.
     */
    public static void checkVersion(Context context, AsyncHttpResponseHandler handler) {
        HttpClientUtil.getWithParams(context, "/version", params(), handler);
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
        // Each coordinate is sent as its String.valueOf text, so 114.4 becomes "114.4" and 0.00001
        // becomes "1.0E-5". The corners go in the order near left, near right, far right, far
        // left.
        HttpClientUtil.getWithParams(context, "/record/region", params("user_id", userId,
                "near_left_lng", String.valueOf(nearLeftLng), "near_left_lat", String.valueOf(nearLeftLat),
                "near_right_lng", String.valueOf(nearRightLng), "near_right_lat", String.valueOf(nearRightLat),
                "far_right_lng", String.valueOf(farRightLng), "far_right_lat", String.valueOf(farRightLat),
                "far_left_lng", String.valueOf(farLeftLng), "far_left_lat", String.valueOf(farLeftLat),
                "width", String.valueOf(width), "height", String.valueOf(height)), handler);
    }

    public static void getAltitude(Context context, double lat, double lng, AsyncHttpResponseHandler handler) {
        HttpClientUtil.getWithParams(context, "/altitude",
                params("lat", String.valueOf(lat), "lng", String.valueOf(lng)), handler);
    }

    public static void getRecordImage(Context context, String imgUuid, String userId, int size,
                                      AsyncHttpResponseHandler handler) {
        // The size int is sent as its decimal text, so 2 becomes "2".
        HttpClientUtil.getWithParams(context, "/record/image",
                params("img_uuid", imgUuid, "user_id", userId, "size", String.valueOf(size)), handler);
    }

    public static void getReviewDetail(Context context, String reviewId, AsyncHttpResponseHandler handler) {
        HttpClientUtil.getWithParams(context, "/review", params("review_id", reviewId), handler);
    }

    public static void getInform(Context context, AsyncHttpResponseHandler handler) {
        HttpClientUtil.getWithParams(context, "/inform", params(), handler);
    }

    public static void getFormationList(Context context, AsyncHttpResponseHandler handler) {
        HttpClientUtil.getWithParams(context, "/formation", params(), handler);
    }

    /**
     * Request parameters from alternating names and values.
     */
    static RequestParams params(String... namesAndValues) {
        RequestParams params = new RequestParams();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return params;
    }
}
