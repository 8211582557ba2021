/*
 * Maps LocalRecord to the fifteen-column LOCAL_RECORD table, keyed by mImgUuid. Properties
 * ordinals, createTable's column list, bindValues indexes and readEntity offsets all follow one
 * order, ordinal n being cursor offset n and bind index n+1. Strings may be NULL and come back as
 * null; doubles, ints and the boolean are primitive, always bound and declared NOT NULL. Adding or
 * moving a column means changing all four places together, along with LocalRecord's
 * fifteen-argument constructor.
 */
package com.example.cugxy.vegetationresearch2.logic.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.example.cugxy.vegetationresearch2.logic.entity.record.LocalRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LOCAL_RECORD" (written in greenDAO's generated style).
 */
public class LocalRecordDao extends AbstractDao<LocalRecord, String> {

    public static final String TABLENAME = "LOCAL_RECORD";

    /**
     * Properties of entity LocalRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Primary key, ordinal 0; an entity with a null mImgUuid leaves parameter 1 unbound and
         * fails the NOT NULL constraint on insert.
         */
        public final static Property MImgUuid = new Property(0, String.class, "mImgUuid", true, "M_IMG_UUID");
        public final static Property MUserId = new Property(1, String.class, "mUserId", false, "M_USER_ID");
        public final static Property MDesc = new Property(2, String.class, "mDesc", false, "M_DESC");
        public final static Property MOther = new Property(3, String.class, "mOther", false, "M_OTHER");
        /**
         * Latitude and longitude as REAL NOT NULL, bound from primitives.
         */
        public final static Property MgpsLat = new Property(4, double.class, "mgpsLat", false, "MGPS_LAT");
        public final static Property MgpsLng = new Property(5, double.class, "mgpsLng", false, "MGPS_LNG");
        /**
         * mVegeType and mReviewState are ints stored as INTEGER NOT NULL.
         */
        public final static Property MVegeType = new Property(6, int.class, "mVegeType", false, "M_VEGE_TYPE");
        public final static Property MReviewState = new Property(7, int.class, "mReviewState", false, "M_REVIEW_STATE");
        public final static Property MStrImgTime = new Property(8, String.class, "mStrImgTime", false, "M_STR_IMG_TIME");
        /**
         * Three image path columns plus IMAGE_PATH_MORE, each a nullable TEXT column.
         */
        public final static Property ImagePath1 = new Property(9, String.class, "imagePath1", false, "IMAGE_PATH1");
        public final static Property ImagePath2 = new Property(10, String.class, "imagePath2", false, "IMAGE_PATH2");
        public final static Property ImagePath3 = new Property(11, String.class, "imagePath3", false, "IMAGE_PATH3");
        public final static Property ImagePathMore = new Property(12, String.class, "imagePathMore", false, "IMAGE_PATH_MORE");
        /**
         * A boolean stored as INTEGER, 1 for true and 0 for false.
         */
        public final static Property IsPoint = new Property(13, boolean.class, "isPoint", false, "IS_POINT");
        /**
         * Last column, cursor offset 14 and bind index 15.
         */
        public final static Property MGpsInfo = new Property(14, String.class, "mGpsInfo", false, "M_GPS_INFO");
    }

    public LocalRecordDao(DaoConfig config) {
        super(config);
    }

    /**
     * DaoSession builds the DAO through this constructor, passing itself.
     */
    public LocalRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false the statement fails if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_RECORD\" (" + //
                "\"M_IMG_UUID\" TEXT PRIMARY KEY NOT NULL ," + //
                "\"M_USER_ID\" TEXT ," + //
                "\"M_DESC\" TEXT ," + //
                "\"M_OTHER\" TEXT ," + //
                "\"MGPS_LAT\" REAL NOT NULL ," + //
                "\"MGPS_LNG\" REAL NOT NULL ," + //
                "\"M_VEGE_TYPE\" INTEGER NOT NULL ," + //
                "\"M_REVIEW_STATE\" INTEGER NOT NULL ," + //
                "\"M_STR_IMG_TIME\" TEXT ," + //
                "\"IMAGE_PATH1\" TEXT ," + //
                "\"IMAGE_PATH2\" TEXT ," + //
                "\"IMAGE_PATH3\" TEXT ," + //
                "\"IMAGE_PATH_MORE\" TEXT ," + //
                "\"IS_POINT\" INTEGER NOT NULL ," + //
                "\"M_GPS_INFO\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_RECORD\"";
        db.execSQL(sql);
    }

    /**
     * Binds each field at its ordinal plus one: mGpsInfo, ordinal 14, binds at 15.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, LocalRecord entity) {
        // Cleared first because statements are reused; each null string is skipped, so its column
        // gets NULL instead of the previous record's value.
        stmt.clearBindings();
        String mImgUuid = entity.getMImgUuid();
        if (mImgUuid != null) {
            stmt.bindString(1, mImgUuid);
        }
        // mUserId, mDesc and mOther are optional: a null one is simply not bound.
        String mUserId = entity.getMUserId();
        if (mUserId != null) {
            stmt.bindString(2, mUserId);
        }
        String mDesc = entity.getMDesc();
        if (mDesc != null) {
            stmt.bindString(3, mDesc);
        }
        String mOther = entity.getMOther();
        if (mOther != null) {
            stmt.bindString(4, mOther);
        }
        // Primitives are bound unconditionally, matching their NOT NULL columns.
        stmt.bindDouble(5, entity.getMgpsLat());
        stmt.bindDouble(6, entity.getMgpsLng());
        stmt.bindLong(7, entity.getMVegeType());
        stmt.bindLong(8, entity.getMReviewState());
        String mStrImgTime = entity.getMStrImgTime();
        if (mStrImgTime != null) {
            stmt.bindString(9, mStrImgTime);
        }
        String imagePath1 = entity.getImagePath1();
        if (imagePath1 != null) {
            stmt.bindString(10, imagePath1);
        }
        String imagePath2 = entity.getImagePath2();
        if (imagePath2 != null) {
            stmt.bindString(11, imagePath2);
        }
        String imagePath3 = entity.getImagePath3();
        if (imagePath3 != null) {
            stmt.bindString(12, imagePath3);
        }
        String imagePathMore = entity.getImagePathMore();
        if (imagePathMore != null) {
            stmt.bindString(13, imagePathMore);
        }
        // true is written as 1 and false as 0.
        stmt.bindLong(14, entity.getIsPoint() ? 1L : 0L);
        String mGpsInfo = entity.getMGpsInfo();
        if (mGpsInfo != null) {
            stmt.bindString(15, mGpsInfo);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LocalRecord entity) {
        // Adapts the platform statement so both overloads bind through one routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key column at offset, where this entity's columns start in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public LocalRecord readEntity(Cursor cursor, int offset) {
        // Builds the entity with all fifteen values in column order; LocalRecord's constructor
        // must take them in that same order.
        LocalRecord entity = new LocalRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mImgUuid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mUserId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mDesc
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mOther
            cursor.getDouble(offset + 4), // mgpsLat
            cursor.getDouble(offset + 5), // mgpsLng
            cursor.getInt(offset + 6), // mVegeType
            cursor.getInt(offset + 7), // mReviewState
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // mStrImgTime
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // imagePath1
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // imagePath2
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // imagePath3
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // imagePathMore
            cursor.getShort(offset + 13) != 0, // isPoint
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // mGpsInfo
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LocalRecord entity, int offset) {
        // Refills an existing instance field by field, in the same column order as the constructor
        // call above.
        entity.setMImgUuid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMDesc(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMOther(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Primitive setters take getDouble and getInt values directly; the NOT NULL columns leave
        // no null to check.
        entity.setMgpsLat(cursor.getDouble(offset + 4));
        entity.setMgpsLng(cursor.getDouble(offset + 5));
        entity.setMVegeType(cursor.getInt(offset + 6));
        entity.setMReviewState(cursor.getInt(offset + 7));
        entity.setMStrImgTime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setImagePath1(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setImagePath2(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setImagePath3(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setImagePathMore(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // Same non-zero rule as in the constructor call: a stored 2 would also read true.
        entity.setIsPoint(cursor.getShort(offset + 13) != 0);
        entity.setMGpsInfo(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
    }

    @Override
    protected final String updateKeyAfterInsert(LocalRecord entity, long rowId) {
        // The key is a TEXT column, not a rowid alias, so the entity's own uuid is kept and rowId
        // is ignored.
        return entity.getMImgUuid();
    }

    @Override
    public String getKey(LocalRecord entity) {
        if (entity != null) {
            // getKey answers null for a null entity; hasKey below needs a non-null one.
            return entity.getMImgUuid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LocalRecord entity) {
        // True exactly when mImgUuid is set.
        return entity.getMImgUuid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Rows can be updated in place by key.
        return true;
    }

}
