/*
 * Maps ProductColour objects to and from the product_colours table for greenDAO's AbstractDao and
 * serves the query behind Product.getProductColours. The base class calls the binding, reading and
 * key hooks, and the column ordinals in Properties give both the cursor offset and the statement
 * parameter index minus one. No session is attached to entities here, since ProductColour loads
 * nothing lazily. The relation query is built once, cached in a field, and copied per thread
 * before its parameter is set.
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
 * DAO for table "product_colours".
 */
public class ProductColourDao extends AbstractDao<ProductColour, Long> {

    public static final String TABLENAME = "product_colours";

    /**
     * Properties of entity ProductColour.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        /**
         * Ordinal 1 puts product_id in the second column and at statement parameter 2.
         */
        public final static Property ProductId = new Property(1, Long.class, "productId", false, "product_id");
        public final static Property ShowImage = new Property(2, String.class, "showImage", false, "show_image");
    }

    /**
     * Built on the first relation lookup and reused afterwards. The instance is shared, so callers
     * work on a per-thread copy of it.
     */
    private Query<ProductColour> product_ProductColoursQuery;

    public ProductColourDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // id is INTEGER PRIMARY KEY, so an insert with no id gets one from SQLite, and
        // updateKeyAfterInsert copies it back.
        db.execSQL("CREATE TABLE " + constraint + "\"product_colours\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"product_id\" INTEGER," + // 1: productId
                "\"show_image\" TEXT);"); // 2: showImage
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"product_colours\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ProductColour entity) {
        // Cleared first so that a null productId or showImage stays NULL instead of keeping a
        // value bound for an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(2, productId);
        }

        String showImage = entity.getShowImage();
        if (showImage != null) {
            stmt.bindString(3, showImage);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ProductColour entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(2, productId);
        }

        String showImage = entity.getShowImage();
        if (showImage != null) {
            stmt.bindString(3, showImage);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ProductColour readEntity(Cursor cursor, int offset) {
        // Columns are read at offset, offset + 1 and offset + 2. A nonzero offset lets the entity
        // sit after other columns in a wider row.
        ProductColour entity = new ProductColour( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // productId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // showImage
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ProductColour entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProductId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setShowImage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(ProductColour entity, long rowId) {
        // Writes the new row id into the entity so that later updates and deletes can find the row
        // by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ProductColour entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ProductColour entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "productColours" to-many relationship of Product. */
    public List<ProductColour> _queryProduct_ProductColours(Long productId) {
        // The lock guards only the one-time build, so two threads cannot both create and store a
        // query.
        synchronized (this) {
            if (product_ProductColoursQuery == null) {
                QueryBuilder<ProductColour> queryBuilder = queryBuilder();
                // Null is only a placeholder for parameter 0. Every call replaces it with the real
                // productId below.
                queryBuilder.where(Properties.ProductId.eq(null));
                product_ProductColoursQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy owned by the calling thread, so setting the parameter
        // here cannot change a query another thread is running.
        Query<ProductColour> query = product_ProductColoursQuery.forCurrentThread();
        query.setParameter(0, productId);
        // Returns all matching rows with no ordering set by this query, or an empty list when the
        // product has no colours.
        return query.list();
    }
}
