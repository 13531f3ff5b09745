/*
 * Maps Brand objects to the brands table for greenDAO: it creates and drops the table, binds a
 * Brand's fields into insert and update statements, and builds Brands from query cursors.
 * AbstractDao drives these hooks. The column order fixed in Properties (id at 0, title at 1) must
 * match the CREATE TABLE columns, the cursor offsets, and the statement bind indexes, which are
 * one higher.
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
 * DAO for table "brands".
 */
public class BrandDao extends AbstractDao<Brand, Long> {

    public static final String TABLENAME = "brands";

    /**
     * Properties of entity Brand.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks id as the primary key, so greenDAO loads and deletes by this column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property Title = new Property(1, String.class, "title", false, "title");
    }

    public BrandDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists lets a caller run this against a database that already has the table without
        // an error; DaoMaster.OpenHelper passes false because onCreate only runs on a newly
        // created database.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"brands\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"title\" TEXT);"); // 1: title
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"brands\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Brand entity) {
        // The statement is reused, and null fields are skipped below, so clearing first makes a
        // skipped field NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound, so SQLite's INTEGER PRIMARY KEY assigns the next rowid on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for plain Android SQLiteStatements; both
     * overloads must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Brand entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row; with offset 3, for
        // example, the id is column 3 and the title is column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Brand readEntity(Cursor cursor, int offset) {
        // The isNull checks keep SQL NULL as Java null instead of turning it into a number or
        // string.
        Brand entity = new Brand( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // title
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Brand entity, int offset) {
        // Refills an existing instance in place, so an object already held in the identity scope
        // stays the same object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(Brand entity, long rowId) {
        // Writes the SQLite rowid back as the id; a Brand inserted with a null id and given rowid
        // 12 then returns 12 from getId.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Brand entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Brand entity) {
        // Precondition: entity is non-null, since unlike getKey this method does not check it.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
