/*
 * Declares database operations that return no values and instead report their results through
 * callbacks.
 */
package com.ixretra.electroluxinstallerapp.backend.db;

import com.ixretra.electroluxinstallerapp.backend.APICallback;

public interface DatabaseService {
    /**
     * The Void type argument means the callback carries no result value.
     */
    void getDatabase(DatabaseDataSource.Type type, APICallback<Void> callback);
    void checkForUpdates(String lastUpdate, APICallback<String> callback);
}
