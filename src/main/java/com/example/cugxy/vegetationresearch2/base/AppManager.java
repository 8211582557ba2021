/*
 * Keeps one process-wide list of tracked activities behind a lazily created singleton. Activities
 * are added and removed one at a time, and finishAllActivity finishes whatever is still tracked
 * and then empties the list. getPackageInfo is a separate static helper that looks up this app's
 * own package.
 */
package com.example.cugxy.vegetationresearch2.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity 栈管理：BaseActivity 在 onCreate 中加入、在 onDestroy 中移除。
 */
public class AppManager {
    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    /**
     * Synchronized so that two threads asking at once cannot create two instances.
     */
    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Null, and an activity already in the stack, are ignored, so each activity appears at
        // most once.
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * Finishes every tracked activity. A copy is walked, because finishing may remove entries.
     */
    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared here as well, since finishing an activity does not call removeActivity.
        activityStack.clear();
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returns null when the package cannot be found, so callers must check the result.
            return null;
        }
    }
}
