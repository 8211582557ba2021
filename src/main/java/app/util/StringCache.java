/*
 * Stores and reads string values by key as CacheEntity rows through the shared DAO session.
 */
package app.util;

import android.util.Log;

import app.db.AppDatabaseProvider;

import com.example.cugxy.vegetationresearch2.logic.entity.CacheEntity;

/**
 * 字符串缓存处理类，数据保存在数据库中。
 */
public class StringCache {
    public static String loadString(String key) {
        CacheEntity c = AppDatabaseProvider.getInstance().getDaoSession().load(CacheEntity.class,
                key);
        // A key with no stored row yields null.
        if (c == null) {
            return null;
        } else {
            return c.getValue();
        }
    }

    public static void saveString(String key, String value) {
        // insertOrReplace overwrites any row with the same key and stamps it with the current time
        // in milliseconds.
        CacheEntity entity = new CacheEntity(key, value, System.currentTimeMillis());
        AppDatabaseProvider.getInstance().getDaoSession().insertOrReplace(entity);
        Log.d("CacheUtil", "saveOrUpdate key : "+ key + " , value : "+ value);
    }
}
