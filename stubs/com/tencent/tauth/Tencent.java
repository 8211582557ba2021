// Stand-in for the QQ open SDK's com.tencent.tauth.Tencent: a sign-in that completes with a fixed open id.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    /** The open id every sign-in here answers (the stand-in server has it bound). */
    public static final String OPEN_ID = "qq-openid-0001";
    /** QQ's request code for a login. */
    public static final int REQUEST_LOGIN = 11101;
    private static final long EXPIRES_IN_SECONDS = 7776000L;

    private String accessToken;
    private long expiresAtMillis;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        if (appId == null || context == null) return null;
        return new Tencent();
    }

    /** True between a completed login and logout (or the token's expiry). */
    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() < expiresAtMillis;
    }

    /**
     * On the main looper the session becomes valid and the listener gets
     * {"ret":0,"openid":"qq-openid-0001","access_token":...,"expires_in":7776000}.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        if (activity == null) return -1;
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject response = new JSONObject();
            String token = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            try {
                response.put("ret", 0);
                response.put("openid", OPEN_ID);
                response.put("access_token", token);
                response.put("expires_in", EXPIRES_IN_SECONDS);
            } catch (JSONException e) {
                if (listener != null) listener.onError(new UiError());
                return;
            }
            accessToken = token;
            expiresAtMillis = System.currentTimeMillis() + EXPIRES_IN_SECONDS * 1000L;
            if (listener != null) listener.onComplete(response);
        });
        return 0;
    }

    public void logout(Context context) {
        accessToken = null;
        expiresAtMillis = 0;
    }

    /** Logins answer by themselves here, so no activity result is ever QQ's: answers whether it was a QQ login code. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        // The result, data and listener are ignored here; the real SDK reads the login result and
        // calls the listener.
        return requestCode == REQUEST_LOGIN;
    }
}
