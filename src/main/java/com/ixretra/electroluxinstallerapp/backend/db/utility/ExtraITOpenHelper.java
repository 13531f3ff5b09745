/*
 * Opens the local greenDAO database and locates its files in the app's private files directory:
 * the catalogue in appliance.db and downloaded changes in delta.db. Its onCreate creates no
 * tables, so the schema comes from the database file the fetch task downloads. deleteDatabase
 * empties the catalogue by dropping and recreating all tables instead of removing the file, then
 * discards the DatabaseRepository singleton.
 */
package com.ixretra.electroluxinstallerapp.backend.db.utility;

import android.content.Context;
import android.util.Log;

import com.ixretra.electroluxinstallerapp.App;
import com.ixretra.electroluxinstallerapp.backend.db.DatabaseRepository;
import com.ixretra.electroluxinstallerapp.backend.model.db.DaoMaster;

import java.io.File;

import org.greenrobot.greendao.database.Database;

public class ExtraITOpenHelper extends DaoMaster.OpenHelper {
    private static final String DATABASE_NAME = "appliance";
    /**
     * Equal to what getDatabaseFileName returns; the delta constant below likewise matches
     * getDatabaseDeltaFileName.
     */
    public static final String DATABASE_NAME_FORMAT = "appliance.db";

    private static final String DATABASE_NAME_DELTA = "delta";
    public static final String DATABASE_NAME_DELTA_FORMAT = "delta.db";

    public ExtraITOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onCreate(Database db) {
        Log.d("DATABASE ", "DATABASE CREATED");
    }

    public static String getDatabasePath() {
        // This is the directory openFileOutput writes to, so it is where the downloaded full
        // database lands.
        File databasePath = new File(App.getInstance().getFilesDir(), ExtraITOpenHelper.getDatabaseFileName());
        return databasePath.getAbsolutePath();
    }

    public static String getDeltaDatabasePath() {
        File databaseDeltaPath = new File(App.getInstance().getFilesDir(), ExtraITOpenHelper.getDatabaseDeltaFileName());
        return databaseDeltaPath.getAbsolutePath();
    }

    public static boolean databaseExists() {
        File databasePath = new File(App.getInstance().getFilesDir(), ExtraITOpenHelper.getDatabaseFileName());
        return databasePath.exists();
    }

    public static boolean deleteDatabase() {
        if (ExtraITOpenHelper.databaseExists()) {
            //get database to manage
            ExtraITOpenHelper helper = new ExtraITOpenHelper(App.getInstance(), getDatabasePath());

            Database db = helper.getWritableDb();

            //drop tables
            DaoMaster.dropAllTables(db, true);

            //create schema
            DaoMaster.createAllTables(db, true);

            //close database
            helper.close();

            //delete database helper singleton
            boolean deleted = DatabaseRepository.deleteInstance();
            // The file itself stays on disk with empty tables; the repository is cleared so the
            // next caller gets a fresh instance.
            if (deleted) {
                return true;
            }
        }

        // Reached when no catalogue file exists, in which case nothing is touched.
        return false;
    }

    public static String getDatabaseDeltaFileName() {
        return DATABASE_NAME_DELTA + ".db";
    }

    public static String getDatabaseFileName() {
        return DATABASE_NAME + ".db";
    }
}
