/*
 * Maps Category objects to the categories table for greenDAO, which calls these hooks when it
 * inserts, updates, loads or deletes rows. The four columns appear in one order everywhere: the
 * Properties ordinals 0 to 3, the CREATE TABLE columns, the statement bind indexes 1 to 4 and the
 * cursor offsets 0 to 3, so changing a column means editing all of these together. Rows are keyed
 * by the Long id, which the database assigns when a Category is inserted without one.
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
 * DAO for table "categories".
 */
public class CategoryDao extends AbstractDao<Category, Long> {

    public static final String TABLENAME = "categories";

    /**
     * Properties of entity Category.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        /**
         * The Java name languageId and the column name language_id differ: query builders use this
         * Property, but raw SQL must use the column name.
         */
        public final static Property LanguageId = new Property(1, Long.class, "languageId", false, "language_id");
        public final static Property Title = new Property(2, String.class, "title", false, "title");
        public final static Property Icon = new Property(3, String.class, "icon", false, "icon");
    }

    public CategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "categories"
        // (...), which does nothing when the table already exists; with false, an existing table
        // makes execSQL fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"categories\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"language_id\" INTEGER," + // 1: languageId
                "\"title\" TEXT," + // 2: title
                "\"icon\" TEXT);"); // 3: icon
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"categories\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Category entity) {
        // Resets all four parameters to NULL, so fields skipped below for being null are written
        // as NULL rather than as the previous row's values.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // Each bind index is the ordinal plus one: languageId has ordinal 1 and binds at index 2.
        Long languageId = entity.getLanguageId();
        if (languageId != null) {
            stmt.bindLong(2, languageId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload exactly; both must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Category entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long languageId = entity.getLanguageId();
        if (languageId != null) {
            stmt.bindLong(2, languageId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only column offset+0, the id, without building a Category.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Category readEntity(Cursor cursor, int offset) {
        // Columns are read at offset+0 to offset+3 in Properties order. With offset 0, the row (5,
        // 2, "Ovens", "oven.png") yields id 5, languageId 2, title "Ovens" and icon "oven.png".
        Category entity = new Category( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // languageId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // icon
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Category entity, int offset) {
        // Overwrites every field, including those that became NULL in the row, so a refreshed
        // instance carries no stale values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLanguageId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIcon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(Category entity, long rowId) {
        // Copies the new rowid into the entity, so later updates and deletes can find its row by
        // key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Category entity) {
        // A null entity gives a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Category entity) {
        // A Category that was built without an id and never inserted has no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
