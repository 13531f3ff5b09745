/*
 * Entry point of the greenDAO schema: it lists the ten DAO classes, creates or drops their tables,
 * and opens sessions over one database. The constructor registers each DAO class, and newSession
 * then hands the collected configurations to DaoSession, which builds the actual DAO objects.
 * OpenHelper is the Android open helper that creates every table when the database file is first
 * created.
 */
package com.ixretra.electroluxinstallerapp.backend.model.db;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to AbstractDaoMaster and to the open helper; the helper compares it with the
     * version stored in the database file to choose between onCreate and onUpgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // A new entity needs a line here, in dropAllTables, in the constructor and in DaoSession;
        // otherwise its table or its DAO will be missing.
        ProductDao.createTable(db, ifNotExists);
        ProductCategoryDao.createTable(db, ifNotExists);
        CategoryDao.createTable(db, ifNotExists);
        BrandDao.createTable(db, ifNotExists);
        SpecificationDao.createTable(db, ifNotExists);
        ProductColourDao.createTable(db, ifNotExists);
        UserManualDao.createTable(db, ifNotExists);
        PhotoDao.createTable(db, ifNotExists);
        VideoDao.createTable(db, ifNotExists);
        LanguageDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists false, a missing table makes this stop partway, and the tables dropped
        // before it stay dropped.
        ProductDao.dropTable(db, ifExists);
        ProductCategoryDao.dropTable(db, ifExists);
        CategoryDao.dropTable(db, ifExists);
        BrandDao.dropTable(db, ifExists);
        SpecificationDao.dropTable(db, ifExists);
        ProductColourDao.dropTable(db, ifExists);
        UserManualDao.dropTable(db, ifExists);
        PhotoDao.dropTable(db, ifExists);
        VideoDao.dropTable(db, ifExists);
        LanguageDao.dropTable(db, ifExists);
    }

    /**
     * Each registerDaoClass builds a DaoConfig for that DAO from this database; DaoSession later
     * clones these configs.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ProductDao.class);
        registerDaoClass(ProductCategoryDao.class);
        registerDaoClass(CategoryDao.class);
        registerDaoClass(BrandDao.class);
        registerDaoClass(SpecificationDao.class);
        registerDaoClass(ProductColourDao.class);
        registerDaoClass(UserManualDao.class);
        registerDaoClass(PhotoDao.class);
        registerDaoClass(VideoDao.class);
        registerDaoClass(LanguageDao.class);
    }

    public DaoSession newSession() {
        // Session identity scope: within one session, loading the same key returns the same cached
        // object until clear is called.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    /**
     * IdentityScopeType.None, for example, turns off that caching, so every load builds a new
     * object.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is enough here, because onCreate only runs for a database that the helper is
            // creating.
            createAllTables(db, false);
        }
    }
}
