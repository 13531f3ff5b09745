package com.ixretra.electroluxinstallerapp.backend;

import com.ixretra.electroluxinstallerapp.backend.db.DatabaseDataSource;
import com.ixretra.electroluxinstallerapp.backend.db.DatabaseService;
import com.ixretra.electroluxinstallerapp.backend.db.utility.FetchDatabaseAsyncTask;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Downloads the catalogue database through FetchDatabaseAsyncTask and asks the synchro server
 * whether it changed since the last update.
 */
public class DatabaseServiceImpl implements DatabaseService {
    @Override
    public void getDatabase(DatabaseDataSource.Type type, APICallback<Void> callback) {
        new FetchDatabaseAsyncTask(type, callback).execute();
    }

    @Override
    public void checkForUpdates(String lastUpdate, final APICallback<String> callback) {
        APIManager.getInstance().checkForUpdates(lastUpdate).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The server answers with the text YES or NO; any other status carries its
                    // reason in the error body.
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body().string());
                    } else {
                        callback.onFailure(response.errorBody().string());
                    }
                } catch (IOException e) {
                    callback.onFailure(e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onFailure(t.getMessage());
            }
        });
    }
}
