/*
 * Readies MMKV storage and returns its default instance: two settings are seeded with "1" only
 * when missing, the "sp" SharedPreferences file is imported into MMKV, and every key present after
 * that is logged.
 */
package app.init;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tencent.mmkv.MMKV;

public class MmkvInit {
    public static MMKV initMmkv(Application app){
        //初始化MMKV
        MMKV.initialize(app);
        MMKV mmkv = MMKV.defaultMMKV();
        //叠加POI，未设置时默认值为"1"
        if (!mmkv.contains("superimpose_poi")) {
            mmkv.encode("superimpose_poi", "1");
        }
        //保存照片，未设置时默认值为"1"
        if (!mmkv.contains("save_photo")) {
            mmkv.encode("save_photo", "1");
        }
        //把旧的SharedPreferences数据迁移到MMKV后清空
        SharedPreferences sp = app.getSharedPreferences("sp", Context.MODE_PRIVATE);
        mmkv.importFromSharedPreferences(sp);
        // apply() writes the clear asynchronously, so once the file is empty, imports on later
        // starts add nothing.
        sp.edit().clear().apply();
        //打印出所有存储的键
        for (int i = 0; i < mmkv.allKeys().length; i++) {
            Log.d("MMKVInit","onCreate: "+mmkv.allKeys()[i]);
        }
        return mmkv;
    }
}
