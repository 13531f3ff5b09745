/*
 * Maps Product objects to and from the seven-column products table for greenDAO's AbstractDao. The
 * base class runs inserts, updates and loads through these hooks. bindValues writes fields into a
 * statement, readEntity builds or refills a Product from a cursor row, and updateKeyAfterInsert
 * stores the new row id. Column positions follow the ordinals in Properties throughout.
 * attachEntity gives each managed Product this DAO's session, which Product's lazy category, brand
 * and list getters need before they can query.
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
 * DAO for table "products".
 */
public class ProductDao extends AbstractDao<Product, Long> {

    public static final String TABLENAME = "products";

    /**
     * Properties of entity Product.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 6 match createTable's column order and the cursor offsets in readEntity;
         * the bind positions are these ordinals plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property ProductCategoryId = new Property(1, Long.class, "productCategoryId", false, "product_category_id");
        public final static Property LanguageId = new Property(2, Long.class, "languageId", false, "language_id");
        public final static Property ModelId = new Property(3, String.class, "modelId", false, "model_id");
        public final static Property ProductCode = new Property(4, String.class, "productCode", false, "product_code");
        public final static Property ScanCode = new Property(5, String.class, "scanCode", false, "scan_code");
        public final static Property BrandId = new Property(6, Long.class, "brandId", false, "brand_id");
    }

    /**
     * Passed to every attached Product so that its relation getters can reach the other DAOs.
     */
    private DaoSession daoSession;

    public ProductDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // product_category_id, language_id and brand_id are plain INTEGER columns. Lookups through
        // them happen in Product, not in SQL.
        db.execSQL("CREATE TABLE " + constraint + "\"products\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"product_category_id\" INTEGER," + // 1: productCategoryId
                "\"language_id\" INTEGER," + // 2: languageId
                "\"model_id\" TEXT," + // 3: modelId
                "\"product_code\" TEXT," + // 4: productCode
                "\"scan_code\" TEXT," + // 5: scanCode
                "\"brand_id\" INTEGER);"); // 6: brandId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"products\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Product entity) {
        // Clearing is required because a statement is reused across entities and the null fields
        // below are skipped rather than bound.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, that is NULL, so SQLite assigns a new id on insert.
            stmt.bindLong(1, id);
        }

        Long productCategoryId = entity.getProductCategoryId();
        if (productCategoryId != null) {
            stmt.bindLong(2, productCategoryId);
        }

        Long languageId = entity.getLanguageId();
        if (languageId != null) {
            stmt.bindLong(3, languageId);
        }

        String modelId = entity.getModelId();
        if (modelId != null) {
            stmt.bindString(4, modelId);
        }

        String productCode = entity.getProductCode();
        if (productCode != null) {
            stmt.bindString(5, productCode);
        }

        String scanCode = entity.getScanCode();
        if (scanCode != null) {
            stmt.bindString(6, scanCode);
        }

        Long brandId = entity.getBrandId();
        if (brandId != null) {
            // Position 7 is ordinal 6 plus one, the last column.
            stmt.bindLong(7, brandId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Product entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long productCategoryId = entity.getProductCategoryId();
        if (productCategoryId != null) {
            stmt.bindLong(2, productCategoryId);
        }

        Long languageId = entity.getLanguageId();
        if (languageId != null) {
            stmt.bindLong(3, languageId);
        }

        String modelId = entity.getModelId();
        if (modelId != null) {
            stmt.bindString(4, modelId);
        }

        String productCode = entity.getProductCode();
        if (productCode != null) {
            stmt.bindString(5, productCode);
        }

        String scanCode = entity.getScanCode();
        if (scanCode != null) {
            stmt.bindString(6, scanCode);
        }

        Long brandId = entity.getBrandId();
        if (brandId != null) {
            stmt.bindLong(7, brandId);
        }
    }

    @Override
    protected final void attachEntity(Product entity) {
        // The base attach runs first, then the session is set so the entity can resolve its
        // relations.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column, e.g. column 0 when the row starts with the product's columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Product readEntity(Cursor cursor, int offset) {
        // Each column is null-checked so that SQL NULL maps to a Java null instead of whatever the
        // cursor getter returns for it. The argument order must match Product's seven-argument
        // constructor.
        Product entity = new Product( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // productCategoryId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // languageId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // modelId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // productCode
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // scanCode
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // brandId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Product entity, int offset) {
        // Overwrites every field of an existing instance, including id, using the same offsets as
        // the constructor path. Lists its getters loaded earlier are left in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProductCategoryId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setLanguageId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setModelId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setProductCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setScanCode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBrandId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(Product entity, long rowId) {
        // rowId equals the id column because id is INTEGER PRIMARY KEY. Setting it lets the list
        // getters query by this product's id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Product entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Product entity) {
        // Expects a non-null entity. Returns false when the product has not been inserted yet or
        // was built without an id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
