/*
 * Maps Specification objects to and from the four-column specifications table for greenDAO's
 * AbstractDao and runs the lookup behind Product.getSpecifications. The base class drives reads
 * and writes through the hooks here, with the ordinals in Properties fixing both cursor offsets
 * and bind positions. Entities get no session because Specification has no lazy relations. The
 * product lookup builds its query once under this DAO's monitor, then works on a per-thread copy
 * so concurrent callers can pass different product ids.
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
 * DAO for table "specifications".
 */
public class SpecificationDao extends AbstractDao<Specification, Long> {

    public static final String TABLENAME = "specifications";

    /**
     * Properties of entity Specification.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 follow the column order in createTable; the bind positions are these
         * ordinals plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property ProductId = new Property(1, Long.class, "productId", false, "product_id");
        public final static Property Label = new Property(2, String.class, "label", false, "label");
        public final static Property Text = new Property(3, String.class, "text", false, "text");
    }

    /**
     * Built lazily and cached; null until _queryProduct_Specifications first runs.
     */
    private Query<Specification> product_SpecificationsQuery;

    public SpecificationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // label and text are TEXT columns with no length or null constraint; only id is a key.
        db.execSQL("CREATE TABLE " + constraint + "\"specifications\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"product_id\" INTEGER," + // 1: productId
                "\"label\" TEXT," + // 2: label
                "\"text\" TEXT);"); // 3: text
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"specifications\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Specification entity) {
        // Statements are reused, so bindings are cleared to make each skipped null field NULL
        // rather than a leftover value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(2, productId);
        }

        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(3, label);
        }

        String text = entity.getText();
        if (text != null) {
            // text is parameter 4, the last of the four columns.
            stmt.bindString(4, text);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Specification entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(2, productId);
        }

        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(3, label);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(4, text);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Specification readEntity(Cursor cursor, int offset) {
        // Offsets are relative to offset, e.g. offset 2 reads id from column 2 and text from
        // column 5. SQL NULL maps to a Java null.
        Specification entity = new Specification( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // productId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // label
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // text
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Specification entity, int offset) {
        // Refills an existing instance field by field, in the same order as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProductId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setLabel(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setText(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(Specification entity, long rowId) {
        // Copies the SQLite row id into the new entity; for an INTEGER PRIMARY KEY table the row
        // id is the id value.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Specification entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Specification entity) {
        // Requires a non-null entity. Returns false for a Specification that has not been inserted
        // yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "specifications" to-many relationship of Product. */
    public List<Specification> _queryProduct_Specifications(Long productId) {
        // Only the one-time build is locked, so two first callers cannot both build and store a
        // query; later callers find the field set and skip the build.
        synchronized (this) {
            if (product_SpecificationsQuery == null) {
                QueryBuilder<Specification> queryBuilder = queryBuilder();
                // Null is a placeholder for parameter 0 and is replaced on every call before the
                // query runs.
                queryBuilder.where(Properties.ProductId.eq(null));
                product_SpecificationsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the product id here cannot
        // affect a query running on another thread.
        Query<Specification> query = product_SpecificationsQuery.forCurrentThread();
        query.setParameter(0, productId);
        // Returns every specification whose product_id equals productId, with no ordering applied
        // here. For example, productId 12 yields all rows with product_id 12, or an empty list if
        // there are none.
        return query.list();
    }
}
