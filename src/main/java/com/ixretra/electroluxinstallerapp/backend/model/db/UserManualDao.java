/*
 * Maps UserManual objects to and from the user_manuals SQLite table for greenDAO's AbstractDao,
 * which calls these overrides when it inserts, updates and loads rows. Column order is fixed in
 * four places that must agree: the Property ordinals, the CREATE TABLE column list, the bind
 * indexes (ordinal plus one) and the cursor offsets. An insert without an id lets SQLite choose
 * the row id, which is written back into the entity. It also serves the product-to-manuals
 * relation with one lazily built, parameterised query that every thread reuses.
 */
package com.ixretra.electroluxinstallerapp.backend.model.db;

import java.util.List;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "user_manuals".
 */
public class UserManualDao extends AbstractDao<UserManual, Long> {

    public static final String TABLENAME = "user_manuals";

    /**
     * Properties of entity UserManual.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position that the readEntity offsets follow, the
         * boolean marks the primary key, and the last string is the SQL column name, which differs
         * from the Java name for product_id, file_url and file_name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property ProductId = new Property(1, Long.class, "productId", false, "product_id");
        public final static Property FileUrl = new Property(2, String.class, "fileUrl", false, "file_url");
        public final static Property FileName = new Property(3, String.class, "fileName", false, "file_name");
        public final static Property Format = new Property(4, String.class, "format", false, "format");
    }

    /**
     * Built on the first relation lookup and then reused; only the synchronized block in
     * _queryProduct_UserManuals assigns it.
     */
    private Query<UserManual> product_UserManualsQuery;

    public UserManualDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing instead of
        // raising an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // INTEGER PRIMARY KEY makes id an alias of SQLite's row id, so a row inserted with a NULL
        // id gets a new one; no column is NOT NULL, so any field may be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"user_manuals\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"product_id\" INTEGER," + // 1: productId
                "\"file_url\" TEXT," + // 2: fileUrl
                "\"file_name\" TEXT," + // 3: fileName
                "\"format\" TEXT);"); // 4: format
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"user_manuals\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserManual entity) {
        // clearBindings resets every parameter to NULL, so a null field that is skipped below is
        // stored as NULL rather than keeping the value bound for the previous entity on a reused
        // statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Parameter indexes start at 1, one above the Property ordinal: id is ordinal 0 and is
            // bound at 1, format is ordinal 4 and is bound at 5.
            stmt.bindLong(1, id);
        }

        Long productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(2, productId);
        }

        String fileUrl = entity.getFileUrl();
        if (fileUrl != null) {
            stmt.bindString(3, fileUrl);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(4, fileName);
        }

        String format = entity.getFormat();
        if (format != null) {
            stmt.bindString(5, format);
        }
    }

    /**
     * Same binding for the Android SQLiteStatement type; both overloads must change together
     * whenever a column is added or moved.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserManual entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(2, productId);
        }

        String fileUrl = entity.getFileUrl();
        if (fileUrl != null) {
            stmt.bindString(3, fileUrl);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(4, fileName);
        }

        String format = entity.getFormat();
        if (format != null) {
            stmt.bindString(5, format);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset is where this entity's columns begin in the cursor row; with offset 3 the id is
        // read from column 3 and format from column 7.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserManual readEntity(Cursor cursor, int offset) {
        // Each column is null-checked so that SQL NULL becomes Java null rather than the value
        // getLong or getString would return for it.
        UserManual entity = new UserManual( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // productId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fileUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fileName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // format
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserManual entity, int offset) {
        // Refills an existing object in place, using the same offsets as the constructor form
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProductId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setFileUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFileName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFormat(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserManual entity, long rowId) {
        // After this the entity has a key, so hasKey is true and later update or delete calls
        // address the new row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserManual entity) {
        // A null entity has no key and yields null.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserManual entity) {
        // A null id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "userManuals" to-many relationship of Product. */
    public List<UserManual> _queryProduct_UserManuals(Long productId) {
        // The lock covers only the lazy build, so two threads cannot build and assign the shared
        // query at the same time.
        synchronized (this) {
            if (product_UserManualsQuery == null) {
                QueryBuilder<UserManual> queryBuilder = queryBuilder();
                // eq(null) leaves a placeholder; each call fills it at parameter index 0 with the
                // requested product id.
                queryBuilder.where(Properties.ProductId.eq(null));
                product_UserManualsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a query bound to the calling thread, so setting the parameter
        // here does not change a lookup running on another thread.
        Query<UserManual> query = product_UserManualsQuery.forCurrentThread();
        query.setParameter(0, productId);
        // Returns every manual whose product_id matches, or an empty list when none does.
        return query.list();
    }
}
