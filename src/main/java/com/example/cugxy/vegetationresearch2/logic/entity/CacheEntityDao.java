/*
 * Maps CacheEntity to the three-column CACHE_ENTITY table. Each Properties ordinal is the column's
 * cursor offset and one less than its bind index, and createTable, bindValues and both readEntity
 * methods must keep that same order. The key is a caller-supplied string, so inserts keep it
 * instead of taking SQLite's row id.
 */
package com.example.cugxy.vegetationresearch2.logic.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CACHE_ENTITY" (written in greenDAO's generated style).
 */
public class CacheEntityDao extends AbstractDao<CacheEntity, String> {

    public static final String TABLENAME = "CACHE_ENTITY";

    /**
     * Properties of entity CacheEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag mark KEY as primary key; changing an ordinal means changing
         * bind indexes and cursor offsets too.
         */
        public final static Property Key = new Property(0, String.class, "key", true, "KEY");
        public final static Property Value = new Property(1, String.class, "value", false, "VALUE");
        public final static Property Time = new Property(2, long.class, "time", false, "TIME");
    }

    public CacheEntityDao(DaoConfig config) {
        super(config);
    }

    public CacheEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, creation fails when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CACHE_ENTITY\" (" + //
                "\"KEY\" TEXT PRIMARY KEY NOT NULL ," + //
                "\"VALUE\" TEXT ," + //
                "\"TIME\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CACHE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CacheEntity entity) {
        // Clearing first matters because statements are reused: a null key or value stays unbound,
        // so it is stored as NULL rather than the previous row's value.
        stmt.clearBindings();
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(2, value);
        }
        // time is primitive, so it is always bound and fits the NOT NULL column.
        stmt.bindLong(3, entity.getTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CacheEntity entity) {
        // Wraps the platform statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the same reader works
        // when they follow other columns.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public CacheEntity readEntity(Cursor cursor, int offset) {
        CacheEntity entity = new CacheEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // key
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // value
            cursor.getLong(offset + 2) // time
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CacheEntity entity, int offset) {
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setValue(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTime(cursor.getLong(offset + 2));
    }

    @Override
    protected final String updateKeyAfterInsert(CacheEntity entity, long rowId) {
        // A TEXT primary key is not an alias of SQLite's rowid, so the entity's own key is
        // returned and rowId is ignored.
        return entity.getKey();
    }

    @Override
    public String getKey(CacheEntity entity) {
        if (entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CacheEntity entity) {
        return entity.getKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO refill existing instances through the three-argument readEntity and update
        // rows by key.
        return true;
    }

}
