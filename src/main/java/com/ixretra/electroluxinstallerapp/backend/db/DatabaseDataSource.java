/*
 * Contract for downloading the product database, either whole or as a delta, checking the server
 * for newer data, and reading the last update time.
 */
package com.ixretra.electroluxinstallerapp.backend.db;

import com.ixretra.electroluxinstallerapp.backend.APICallback;

public interface DatabaseDataSource {
    enum Type {
        DELTA,
        ALL
    }

    void getDatabase(Type type, APICallback<Void> callback);
    void checkForUpdates(APICallback<Void> callback);
    String getLastUpdate();
}
