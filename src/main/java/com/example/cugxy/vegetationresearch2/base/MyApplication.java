package com.example.cugxy.vegetationresearch2.base;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import app.db.AppDatabaseProvider;
import app.init.AnalyticsInit;
import app.init.MmkvInit;
import app.util.HttpClientUtil;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.example.cugxy.vegetationresearch2.logic.entity.User;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;
import com.tencent.tauth.Tencent;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * 应用入口：初始化各个组件，并保存当前登录用户与登录方式。
 */
public class MyApplication extends Application {
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    private static MyApplication instance;
    private static RequestQueue requestQueue;
    public static IWXAPI wxApi;

    private User user;
    private LoginType loginType;
    private Tencent tencent;

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        // instance is null until onCreate runs, so calling this earlier throws
        // NullPointerException.
        return instance.getApplicationContext();
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is set before anything else so that the components set up below can reach
        // getContext().
        instance = this;
        // MMKV must come first: every later step may read it.
        MMKV mmkv = MmkvInit.initMmkv(this);
        CrashHandler.getInstance().init(this);
        AppDatabaseProvider.getInstance();
        // Each request gets a context of its own over the client's shared one (which holds the
        // cookies): requests in flight together would otherwise read each other's connection.
        HttpClientUtil.initClient(new AsyncHttpClient() {
            @Override
            protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                    HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
                // The wrapper is built over the shared context, so cookies stored there are still
                // seen.
                return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
                        responseHandler, context);
            }
        });
        // One Volley queue serves the whole process.
        requestQueue = Volley.newRequestQueue(this);
        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        // The app id is registered with WeChat before any login or share call goes through wxApi.
        wxApi.registerApp(WX_APP_ID);
        tencent = Tencent.createInstance(QQ_APP_ID, this);
        // The in-memory login type follows the stored one until a login screen sets it again.
        loginType = LoginType.fromStored(mmkv.decodeString("LOGIN_TYPE", ""));
        // Agreement counts only when the stored value is exactly "true". Otherwise analytics waits
        // for onPrivacyAgreed().
        if ("true".equals(mmkv.decodeString("agree_privacy", ""))) {
            startAnalytics();
        }
    }

    /**
     * Called once the privacy terms are agreed; analytics may only start after that.
     */
    public void onPrivacyAgreed() {
        startAnalytics();
    }

    private void startAnalytics() {
        try {
            AnalyticsInit.initAnalytics(this);
        } catch (RuntimeException e) {
            // Where the analytics SDK cannot finish its set-up (its crash part stays null), the app
            // goes on without it.
            Log.e("MyApplication", "initAnalytics: ", e);
        }
    }

    /**
     * The current user. (Not named getUser: ContextWrapper.getUser() returns a UserHandle.)
     */
    public User getUserInfo() {
        return user;
    }

    /**
     * Sets the current user; null (logout) also forgets the user saved by User.save().
     */
    public void setUser(User user) {
        // A non-null user is only held in memory here. Saving it is left to User.save().
        this.user = user;
        if (user == null) {
            User.clearSaved();
        }
    }

    public Tencent getTencent() {
        return tencent;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public void setLoginType(LoginType loginType) {
        // Only the in-memory value changes. LOGIN_TYPE is not written here, so the stored value is
        // read again on the next start.
        this.loginType = loginType;
    }
}
