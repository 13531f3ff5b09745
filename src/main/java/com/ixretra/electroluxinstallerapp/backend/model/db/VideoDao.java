/*
 * Maps Video objects to and from the videos SQLite table for greenDAO's AbstractDao, which calls
 * these overrides during inserts, updates and loads. Four columns keep one fixed order across the
 * Property ordinals, the CREATE TABLE list, the bind indexes (ordinal plus one) and the cursor
 * offsets, and all four must change together. An insert without an id lets SQLite choose the row
 * id, which is then copied into the entity. Unlike UserManualDao, it offers no relation query.
 */
package com.ixretra.electroluxinstallerapp.backend.model.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "videos".
 */
public class VideoDao extends AbstractDao<Video, Long> {

    public static final String TABLENAME = "videos";

    /**
     * Properties of entity Video.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The last argument is the SQL column name; only productId differs from it, as product_id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property ProductId = new Property(1, Long.class, "productId", false, "product_id");
        public final static Property Resolution = new Property(2, String.class, "resolution", false, "resolution");
        public final static Property File = new Property(3, String.class, "file", false, "file");
    }

    public VideoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // id is INTEGER PRIMARY KEY, an alias of SQLite's row id, so a row inserted with a NULL id
        // receives a new one; no other column is NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"videos\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"product_id\" INTEGER," + // 1: productId
                "\"resolution\" TEXT," + // 2: resolution
                "\"file\" TEXT);"); // 3: file
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"videos\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Video entity) {
        // Clearing first leaves every unbound parameter NULL, so a null field never inherits the
        // value bound for the previous entity on a reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(2, productId);
        }

        String resolution = entity.getResolution();
        if (resolution != null) {
            stmt.bindString(3, resolution);
        }

        String file = entity.getFile();
        if (file != null) {
            stmt.bindString(4, file);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for the Android statement type; the two must
     * stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Video entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(2, productId);
        }

        String resolution = entity.getResolution();
        if (resolution != null) {
            stmt.bindString(3, resolution);
        }

        String file = entity.getFile();
        if (file != null) {
            stmt.bindString(4, file);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset is where this entity's first column sits in the cursor row; with offset 0 the id
        // is column 0 and file is column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Video readEntity(Cursor cursor, int offset) {
        // Each column is null-checked so that SQL NULL becomes Java null rather than the value
        // getLong or getString would return.
        Video entity = new Video( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // productId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // resolution
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // file
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Video entity, int offset) {
        // Refills an existing object using the same offsets as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProductId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setResolution(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFile(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(Video entity, long rowId) {
        // After this the entity has a key, so hasKey is true and later update or delete calls
        // address the new row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Video entity) {
        // A null entity has no key and yields null.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Video entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
