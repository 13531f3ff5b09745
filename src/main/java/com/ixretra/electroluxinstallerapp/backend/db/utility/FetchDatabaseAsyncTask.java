/*
 * Downloads the whole product database or a delta from the server on a background thread and
 * writes it into the app's files directory. When a delta was written, onPostExecute merges it into
 * the open database on the main thread before reporting. Each step returns an error message, with
 * null meaning success, and the first message produced goes to the listener's onFailure.
 */
package com.ixretra.electroluxinstallerapp.backend.db.utility;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.ixretra.electroluxinstallerapp.App;
import com.ixretra.electroluxinstallerapp.Injection;
import com.ixretra.electroluxinstallerapp.backend.APICallback;
import com.ixretra.electroluxinstallerapp.backend.APIManager;
import com.ixretra.electroluxinstallerapp.backend.db.DatabaseDataSource;
import com.ixretra.electroluxinstallerapp.backend.model.db.DaoSession;
import com.ixretra.electroluxinstallerapp.utility.WoodLog;

import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.ResponseBody;

import org.greenrobot.greendao.database.Database;

import retrofit2.Response;

public class FetchDatabaseAsyncTask extends AsyncTask<Void, Void, String> {
    /**
     * Called without a null check, so it must be non-null.
     */
    private APICallback<Void> listener;
    private DatabaseDataSource.Type type;

    public FetchDatabaseAsyncTask(DatabaseDataSource.Type type, APICallback<Void> listener) {
        this.type = type;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return this.download();
    }

    @Override
    protected void onPostExecute(String errorMessage) {
        // merge delta
        if (errorMessage == null && this.type.equals(DatabaseDataSource.Type.DELTA)) {
            // The merge runs only after a successful delta download; a full download needs none
            // because it overwrote appliance.db directly.
            errorMessage = this.mergeDelta();
        }

        if (errorMessage == null) {
            listener.onSuccess(null);
            Log.d("ELUX", "Fetch complete");
        } else {
            listener.onFailure(errorMessage);
            Log.d("ELUX", "Fetch failed");
        }
    }

    private String download() {
        try {
            Response<ResponseBody> callResponse;

            if (this.type.equals(DatabaseDataSource.Type.ALL)) {
                // A null last-update asks for everything; a delta request sends the repository's
                // formatted last-update time.
                callResponse = APIManager.getInstance().getUpdate(null).execute();
            } else {
                final String lastUpdate = Injection.provideDatabaseRepository().getLastUpdate();
                callResponse = APIManager.getInstance().getUpdate(lastUpdate).execute();
            }

            if (callResponse.isSuccessful()) {
                return this.writeResponseToDisk(callResponse.body());
            } else {
                // The server's error body text becomes the failure message.
                return callResponse.errorBody().string();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "IO Exception";
        }
    }

    private String writeResponseToDisk(ResponseBody body) {
        String databaseFileName;
        // ALL overwrites appliance.db and DELTA writes delta.db; MODE_PRIVATE truncates any
        // existing file first.
        if (this.type.equals(DatabaseDataSource.Type.ALL)) {
            databaseFileName = ExtraITOpenHelper.getDatabaseFileName();
        } else {
            databaseFileName = ExtraITOpenHelper.getDatabaseDeltaFileName();
        }

        FileOutputStream fos = null;
        try {
            fos = App.getInstance().openFileOutput(databaseFileName, Context.MODE_PRIVATE);
            // bytes() reads the whole body into memory before the single write.
            fos.write(body.bytes());
            return null;
        } catch (IOException e) {
            return "Write to disk failed: " + e.getMessage();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
        }
    }

    /**
     * Returns null once the delta is merged, otherwise the error; a failed merge is rolled back.
     */
    private String mergeDelta() {
        DaoSession daoSession = APIManager.getInstance().getDaoSession();
        if (daoSession == null) {
            // Without a session the merge is skipped and null is returned, so the fetch is
            // reported as successful.
            return null;
        }

        Database db = daoSession.getDatabase();
        String error = null;
        boolean attached = false;

        try {
            // A delta file that is no database must fail on its own connection: failing in the
            // attach, the catalogue's connection would take it for corrupt and delete the catalogue.
            SQLiteDatabase.openDatabase(ExtraITOpenHelper.getDeltaDatabasePath(), null, SQLiteDatabase.OPEN_READWRITE).close();
            db.execSQL("attach database ? AS DeltaDb", new String[]{ExtraITOpenHelper.getDeltaDatabasePath()});
            // Set only once the attach has succeeded, so the detach below runs only when there is
            // something to detach.
            attached = true;

            // Each row of synchro_actions holds one SQL command text in its first column.
            Cursor cursor = db.rawQuery("SELECT sqlcmd FROM DeltaDb.synchro_actions", null);
            if (cursor.moveToFirst()) {
                // One transaction wraps all rows: setTransactionSuccessful is reached only if no
                // statement threw, so endTransaction commits the whole delta or rolls it all back.
                db.beginTransaction();
                try {
                    do {
                        String sql = cursor.getString(0);

                        // Only commands starting with CREATE TABLE IF NOT are run, and they may
                        // pack several statements separated by semicolons; splitting A;;B yields
                        // A, an empty piece and B, and the empty piece is skipped.
                        if (sql.startsWith("CREATE TABLE IF NOT")) {
                            String[] queries = sql.split(";");
                            for (String query : queries) {
                                if (query.length() > 0) {
                                    db.execSQL(query);
                                }
                            }
                        }
                    } while(cursor.moveToNext());
                    db.setTransactionSuccessful();
                } catch (SQLException e) {
                    WoodLog.log(e);
                    WoodLog.log("DELTA EXCEPTION");
                    error = e.getMessage();
                } finally {
                    WoodLog.log("DELTA FINALLY");
                    db.endTransaction();
                }
            } else {
                // With no rows no transaction starts and the error stays null.
                WoodLog.log("Cursor is empty");
            }
            cursor.close();
        } catch (SQLException e) {
            WoodLog.log(e);
            error = e.getMessage();
        }

        if (attached) {
            // Placed after the try so the detach also runs when the merge failed, leaving the
            // catalogue connection without the delta attached.
            db.execSQL("detach database DeltaDb");
        }

        //clear session to delete old tables from cache
        daoSession.clear();

        WoodLog.log("DONE");
        return error;
    }
}
