package app.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.example.cugxy.vegetationresearch2.logic.entity.DownloadMapRecord;
import com.example.cugxy.vegetationresearch2.logic.entity.Overay;
import com.example.cugxy.vegetationresearch2.logic.entity.POI;
import com.example.cugxy.vegetationresearch2.logic.entity.TrajectoryRecord;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 本地存储（SQLite，offline.db）：离线切片、离线下载记录、兴趣点、轨迹。new DownloadHelper(context) 即建表。
 * <pre>
 * 切片:  byte[] getTileBytes(int x, int y, int z, String layerId)     无则 null
 *        boolean saveTile(String layerId, int x, int y, int z, byte[] data)   覆盖同一切片
 * 下载:  long insertDownloadRecord(DownloadMapRecord r)   写回 r.id；downloadMapList 为 "z/x/y"
 *        List&lt;DownloadMapRecord&gt; getDownloadRecords(String layerId)   新的在前
 * 兴趣点: int insertPoi(POI)  1 新增，0 已存在，-1 出错；boolean savePoi(POI) 新增或更新全部字段
 *        List&lt;POI&gt; getPois()  新的在前；POI getPoi(String uuid)；boolean deletePoi(String uuid)
 * 轨迹:  boolean insertTrajectory(TrajectoryRecord)  uuid 或同一时间同一轨迹线已存在时 false
 *        LinkedList&lt;Overay&gt; getOverlays()  新的在前；boolean setOverlayShowOnMap(String uuid, boolean)
 *        boolean deleteOverlay(String uuid)
 *        boolean saveTrack(String userId, String name, List&lt;LatLng&gt; points, JSONObject dataInfo)
 *        记录结束时保存轨迹（不在地图上显示）
 * </pre>
 */
public class DownloadHelper {
    private static final String TAG = "DownloadHelper";
    private static final String DB_NAME = "offline.db";
    private static final int DB_VERSION = 1;
    private static final String T_TILE = "tile";
    private static final String T_RECORD = "download_record";
    private static final String T_POI = "poi";
    private static final String T_TRACK = "trajectory";

    /**
     * Static, so all instances share one helper and one database. It holds the application
     * context, not an Activity.
     */
    private static DbHelper dbHelper;
    private final SQLiteDatabase db;

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + T_TILE + " (layer_id TEXT NOT NULL, x INTEGER NOT NULL, "
                    + "y INTEGER NOT NULL, z INTEGER NOT NULL, data BLOB, PRIMARY KEY (layer_id, x, y, z))");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + T_RECORD + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "layer_id TEXT, name TEXT, min_level INTEGER, max_level INTEGER, create_time INTEGER, tiles TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + T_POI + " (uuid TEXT PRIMARY KEY, name TEXT, description TEXT, "
                    + "user_id TEXT, lat REAL, lng REAL, create_time INTEGER, map_load INTEGER, type INTEGER, data_info TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + T_TRACK + " (uuid TEXT PRIMARY KEY, name TEXT, description TEXT, "
                    + "geom_json TEXT, data_info TEXT, user_id TEXT, create_time INTEGER, load_map INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // CREATE IF NOT EXISTS only adds missing tables. Existing tables keep their columns
            // when DB_VERSION rises.
            onCreate(db);
        }
    }

    public DownloadHelper(Context context) {
        // Locked on the class so that concurrent constructors create only one helper.
        synchronized (DownloadHelper.class) {
            if (dbHelper == null) {
                dbHelper = new DbHelper(context.getApplicationContext());
            }
        }
        // The first call creates the tables and does disk I/O.
        db = dbHelper.getWritableDatabase();
    }

    // ---------------- 切片 ----------------

    public byte[] getTileBytes(int x, int y, int z, String layerId) {
        if (layerId == null) {
            return null;
        }
        // The numbers are bound as text. SQLite applies the INTEGER column's affinity, so "3"
        // matches 3.
        Cursor c = db.query(T_TILE, new String[]{"data"}, "layer_id = ? AND x = ? AND y = ? AND z = ?",
                new String[]{layerId, String.valueOf(x), String.valueOf(y), String.valueOf(z)}, null, null, null);
        try {
            // Also null when the stored data column is NULL.
            return c.moveToFirst() ? c.getBlob(0) : null;
        } finally {
            c.close();
        }
    }

    public boolean saveTile(String layerId, int x, int y, int z, byte[] data) {
        if (layerId == null || data == null) {
            return false;
        }
        ContentValues v = new ContentValues();
        v.put("layer_id", layerId);
        v.put("x", x);
        v.put("y", y);
        v.put("z", z);
        v.put("data", data);
        return db.insertWithOnConflict(T_TILE, null, v, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    // ---------------- 离线下载记录 ----------------

    public long insertDownloadRecord(DownloadMapRecord record) {
        ContentValues v = new ContentValues();
        v.put("layer_id", record.layerId);
        v.put("name", record.name);
        v.put("min_level", record.minLevel);
        v.put("max_level", record.maxLevel);
        v.put("create_time", record.createTime);
        // Example: ["12/3411/1560", "12/3412/1560"] is stored as "12/3411/1560;12/3412/1560".
        // Entries must not contain ';'.
        v.put("tiles", TextUtils.join(";", record.downloadMapList));
        // insert returns -1 on failure, and that value is also written to record.id.
        record.id = db.insert(T_RECORD, null, v);
        return record.id;
    }

    public List<DownloadMapRecord> getDownloadRecords(String layerId) {
        List<DownloadMapRecord> list = new ArrayList<>();
        Cursor c = db.query(T_RECORD, new String[]{"id", "layer_id", "name", "min_level", "max_level", "create_time", "tiles"},
                "layer_id = ?", new String[]{layerId == null ? "" : layerId}, null, null, "create_time DESC, id DESC");
        try {
            while (c.moveToNext()) {
                DownloadMapRecord r = new DownloadMapRecord();
                r.id = c.getLong(0);
                r.layerId = c.getString(1);
                r.name = c.getString(2);
                r.minLevel = c.getInt(3);
                r.maxLevel = c.getInt(4);
                r.createTime = c.getLong(5);
                String tiles = c.getString(6);
                r.downloadMapList = new ArrayList<>();
                // An empty string is skipped because "".split(";") would give one empty entry.
                if (tiles != null && !tiles.isEmpty()) {
                    r.downloadMapList.addAll(Arrays.asList(tiles.split(";")));
                }
                list.add(r);
            }
        } finally {
            c.close();
        }
        return list;
    }

    // ---------------- 兴趣点 ----------------

    private ContentValues poiValues(POI poi) {
        ContentValues v = new ContentValues();
        v.put("uuid", poi.getmUuid());
        v.put("name", poi.getmName());
        v.put("description", poi.getmDesc());
        v.put("user_id", poi.getmUserId());
        v.put("lat", poi.getmLat());
        v.put("lng", poi.getmLng());
        // POIs store milliseconds, unlike trajectories, which store seconds.
        v.put("create_time", poi.getmCreateTime() == null ? System.currentTimeMillis() : poi.getmCreateTime().getTime());
        v.put("map_load", poi.getmMapLoad() ? 1 : 0);
        v.put("type", poi.getType().getValue());
        Map<String, String> dataInfo = poi.getmDataInfo();
        // A null map is stored as "{}", so parseMap returns an empty map for it.
        v.put("data_info", dataInfo == null ? "{}" : new JSONObject(dataInfo).toString());
        return v;
    }

    /**
     * 1 when the POI was added, 0 when one with the same uuid exists, -1 on error.
     */
    public int insertPoi(POI poi) {
        if (poi.getmUuid() == null) {
            return -1;
        }
        // Check then insert. Saving an existing POI with new fields needs savePoi.
        if (getPoi(poi.getmUuid()) != null) {
            return 0;
        }
        return db.insert(T_POI, null, poiValues(poi)) == -1 ? -1 : 1;
    }

    public boolean savePoi(POI poi) {
        if (poi.getmUuid() == null) {
            return false;
        }
        // REPLACE deletes the old row and inserts a new one, so every column is rewritten from
        // poi.
        return db.insertWithOnConflict(T_POI, null, poiValues(poi), SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    public POI getPoi(String uuid) {
        List<POI> list = queryPois("uuid = ?", new String[]{uuid});
        return list.isEmpty() ? null : list.get(0);
    }

    public List<POI> getPois() {
        return queryPois(null, null);
    }

    public boolean deletePoi(String uuid) {
        return db.delete(T_POI, "uuid = ?", new String[]{uuid}) > 0;
    }

    private List<POI> queryPois(String selection, String[] args) {
        List<POI> list = new ArrayList<>();
        Cursor c = db.query(T_POI, new String[]{"uuid", "name", "description", "user_id", "lat", "lng",
                "create_time", "map_load", "type", "data_info"}, selection, args, null, null, "create_time DESC");
        try {
            while (c.moveToNext()) {
                POI poi = new POI();
                poi.setmUuid(c.getString(0));
                poi.setmName(c.getString(1));
                poi.setmDesc(c.getString(2));
                poi.setmUserId(c.getString(3));
                poi.setmLat(c.getDouble(4));
                poi.setmLng(c.getDouble(5));
                poi.setmCreateTime(new Date(c.getLong(6)));
                // Only 1 reads as true.
                poi.setmMapLoad(c.getInt(7) == 1);
                poi.setType(POI.PoiType.fromValue(c.getInt(8)));
                poi.setmDataInfo(parseMap(c.getString(9)));
                list.add(poi);
            }
        } finally {
            c.close();
        }
        return list;
    }

    private static Map<String, String> parseMap(String json) {
        Map<String, String> map = new HashMap<>();
        if (json == null || json.isEmpty()) {
            return map;
        }
        try {
            JSONObject obj = new JSONObject(json);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns numbers, booleans and nested objects into their text.
                map.put(key, obj.optString(key));
            }
        } catch (JSONException e) {
            // Malformed JSON gives an empty map, not an exception.
            Log.w(TAG, "parseMap: " + json);
        }
        return map;
    }

    // ---------------- 轨迹 ----------------

    /**
     * Stores a trajectory; false when one with the same uuid, or with the same creation time and
     * line (a shared track saved again under a new uuid), exists (or on error).
     */
    public boolean insertTrajectory(TrajectoryRecord record) {
        if (record.getUuid() == null) {
            return false;
        }
        // Seconds, as Overay.getmcreate_time expects.
        long millis = record.getCreateTime() == null ? System.currentTimeMillis() : record.getCreateTime().getTime();
        // Seconds are compared, so the same line saved twice within one second counts as a
        // duplicate. geom_json must match as exact text.
        Cursor c = db.query(T_TRACK, new String[]{"uuid"}, "uuid = ? OR (create_time = ? AND geom_json = ?)",
                new String[]{record.getUuid(), String.valueOf(millis / 1000), String.valueOf(record.getGeomJson())}, null, null, null);
        try {
            if (c.moveToFirst()) {
                return false;
            }
        } finally {
            c.close();
        }
        ContentValues v = new ContentValues();
        v.put("uuid", record.getUuid());
        v.put("name", record.getName());
        v.put("description", record.getDescription());
        v.put("geom_json", record.getGeomJson());
        v.put("data_info", record.getDataInfo());
        v.put("user_id", record.getUserId());
        // Stored in seconds, so it can be compared directly with the duplicate query above.
        v.put("create_time", millis / 1000);
        v.put("load_map", record.getLoadMap());
        return db.insert(T_TRACK, null, v) != -1;
    }

    public LinkedList<Overay> getOverlays() {
        LinkedList<Overay> list = new LinkedList<>();
        Cursor c = db.query(T_TRACK, new String[]{"uuid", "name", "create_time", "data_info", "load_map"},
                null, null, null, null, "create_time DESC");
        try {
            while (c.moveToNext()) {
                // create_time is passed on as a seconds string.
                list.add(new Overay(c.getString(0), c.getString(1), String.valueOf(c.getLong(2)), c.getString(3),
                        c.getInt(4) == 1));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public boolean setOverlayShowOnMap(String uuid, boolean show) {
        ContentValues v = new ContentValues();
        v.put("load_map", show ? 1 : 0);
        // False when no trajectory has this uuid.
        return db.update(T_TRACK, v, "uuid = ?", new String[]{uuid}) > 0;
    }

    public boolean deleteOverlay(String uuid) {
        return db.delete(T_TRACK, "uuid = ?", new String[]{uuid}) > 0;
    }

    /**
     * Saves a recorded track (not shown on the map); false when it could not be stored.
     */
    public boolean saveTrack(String userId, String name, List<LatLng> points, JSONObject dataInfo) {
        TrajectoryRecord record = new TrajectoryRecord();
        // A fresh uuid, so the duplicate check can only hit on the same second and the same line.
        record.setUuid(UUID.randomUUID().toString());
        record.setName(name);
        record.setDescription("");
        record.setGeomJson(TrajectoryRecord.toGeoJson(points));
        // dataInfo must not be null.
        record.setDataInfo(dataInfo.toString());
        record.setUserId(userId);
        record.setCreateTime(new Date());
        // 0 keeps the saved track hidden until setOverlayShowOnMap turns it on.
        record.setLoadMap(0);
        return insertTrajectory(record);
    }
}
