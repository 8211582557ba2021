package app.db;

import android.content.Context;

import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.logic.entity.DaoMaster;
import com.example.cugxy.vegetationresearch2.logic.entity.DaoSession;

import org.greenrobot.greendao.database.Database;

/**
 * 应用数据库（greenDAO，vegetation.db）：本地记录与字符串缓存。
 */
public class AppDatabaseProvider {
    public static final String DB_NAME = "vegetation.db";
    private static AppDatabaseProvider instance;
    /**
     * One session is shared by all callers for the life of the process.
     */
    private final DaoSession daoSession;

    private AppDatabaseProvider(Context context) {
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context, DB_NAME) {
            @Override
            public void onUpgrade(Database db, int oldVersion, int newVersion) {
                // Keeps the stored records: only tables that are missing are created.
                DaoMaster.createAllTables(db, true);
            }
        };
        // Opening writable here creates or upgrades the database on the first getInstance call.
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    /**
     * Synchronized so that concurrent first calls open only one helper.
     */
    public static synchronized AppDatabaseProvider getInstance() {
        if (instance == null) {
            instance = new AppDatabaseProvider(MyApplication.getContext());
        }
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
