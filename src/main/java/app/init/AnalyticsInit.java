/*
 * Starts Umeng analytics and crash reporting: initAnalytics turns on SDK logging and
 * pre-initializes with an app key and channel, then initUmengSdk runs the full init with that same
 * key and channel and sets the page-collection and crash-handler options.
 */
package app.init;

import android.app.Application;
import android.os.Bundle;

import com.uc.crashsdk.export.CrashApi;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

/**
 * 初始化分析sdk
 */
public class AnalyticsInit {

    public static void initAnalytics(Application app) {
        UMConfigure.setLogEnabled(true);
        //预初始化
        UMConfigure.preInit(app, "YOUR_UMENG_APP_KEY", "tecent");
        initUmengSdk(app);
    }

    private static void initUmengSdk(Application app) {
        UMConfigure.init(app, "YOUR_UMENG_APP_KEY", "tecent", UMConfigure.DEVICE_TYPE_PHONE, "");
        UMConfigure.setProcessEvent(true);
        //自动统计Activity|Fragment时长
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        Bundle bundle = new Bundle();
        //崩溃时同时调用系统默认的native处理器
        bundle.putBoolean("mCallNativeDefaultHandler", true);
        CrashApi.getInstance().updateCustomInfo(bundle);
    }
}
