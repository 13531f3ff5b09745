/*
 * Maps Photo objects to the photos table for greenDAO and, beyond the usual table, binding and
 * cursor hooks, serves a product's list of photos. The four columns keep one order everywhere:
 * Properties ordinals and cursor offsets 0 to 3, and bind indexes 1 to 4. _queryProduct_Photos
 * builds a parameterised query once, caches it in product_PhotosQuery, and then gives each calling
 * thread its own copy to fill with a product id.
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
 * DAO for table "photos".
 */
public class PhotoDao extends AbstractDao<Photo, Long> {

    public static final String TABLENAME = "photos";

    /**
     * Properties of entity Photo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        /**
         * The Java name productId maps to the column product_id; this is the property the product
         * photo query filters on.
         */
        public final static Property ProductId = new Property(1, Long.class, "productId", false, "product_id");
        public final static Property MediaType = new Property(2, String.class, "mediaType", false, "media_type");
        public final static Property MainImage = new Property(3, String.class, "mainImage", false, "main_image");
    }

    /**
     * Built lazily on first use and reused afterwards; guarded by this DAO's monitor.
     */
    private Query<Photo> product_PhotosQuery;

    public PhotoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // product_id is a plain INTEGER with no foreign key or index, so the table accepts photos
        // for any product id and a lookup by it scans the whole table.
        db.execSQL("CREATE TABLE " + constraint + "\"photos\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"product_id\" INTEGER," + // 1: productId
                "\"media_type\" TEXT," + // 2: mediaType
                "\"main_image\" TEXT);"); // 3: mainImage
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"photos\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Photo entity) {
        // Clearing first means that null fields, skipped below, end up NULL rather than keeping
        // the previous photo's values.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // productId binds at index 2, one above its ordinal of 1.
        Long productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(2, productId);
        }

        String mediaType = entity.getMediaType();
        if (mediaType != null) {
            stmt.bindString(3, mediaType);
        }

        String mainImage = entity.getMainImage();
        if (mainImage != null) {
            stmt.bindString(4, mainImage);
        }
    }

    /**
     * Must stay identical to the DatabaseStatement overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Photo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(2, productId);
        }

        String mediaType = entity.getMediaType();
        if (mediaType != null) {
            stmt.bindString(3, mediaType);
        }

        String mainImage = entity.getMainImage();
        if (mainImage != null) {
            stmt.bindString(4, mainImage);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column at offset+0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Photo readEntity(Cursor cursor, int offset) {
        // Offsets follow Properties order: with offset 0, the row (7, 4, "image", "a.jpg") gives
        // id 7, productId 4, mediaType "image" and mainImage "a.jpg".
        Photo entity = new Photo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // productId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mediaType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // mainImage
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Photo entity, int offset) {
        // Overwrites every field of an existing instance, nulls included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProductId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setMediaType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMainImage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(Photo entity, long rowId) {
        // Writes the new rowid back as the id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Photo entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Photo entity) {
        // Precondition: entity is non-null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "photos" to-many relationship of Product. */
    public List<Photo> _queryProduct_Photos(Long productId) {
        // Locks on the DAO, so two threads making the first call cannot each build and store a
        // query.
        synchronized (this) {
            if (product_PhotosQuery == null) {
                QueryBuilder<Photo> queryBuilder = queryBuilder();
                // eq(null) only reserves a placeholder for parameter 0; its real value is set on
                // each call below, so the built query never compares against null itself.
                queryBuilder.where(Properties.ProductId.eq(null));
                product_PhotosQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting a parameter here
        // does not change the value another thread is using.
        Query<Photo> query = product_PhotosQuery.forCurrentThread();
        // Parameter 0 is the single placeholder from the where clause: productId 4 runs the query
        // for photos whose product_id = 4. A null productId matches no rows, because SQL equality
        // with NULL is never true.
        query.setParameter(0, productId);
        // Runs the query and loads every matching photo, returning an empty list when the product
        // has none.
        return query.list();
    }
}
