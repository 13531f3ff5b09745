/*
 * Downloads one named file through APIManager on a background thread and saves it under
 * App.manualFilePath, then reports to an APICallback on the UI thread. download and
 * writeResponseToDisk return null on success or an error text otherwise, and onPostExecute turns
 * that string into onSuccess(null) or onFailure.
 */
package com.ixretra.electroluxinstallerapp.backend;

import android.os.AsyncTask;
import android.util.Log;

import com.ixretra.electroluxinstallerapp.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class GetContentAsyncTask extends AsyncTask<Void, Void, String> {
    /**
     * Receives the outcome; the success payload passed to it is always null.
     */
    private APICallback<Void> listener;
    private String fileName;

    public GetContentAsyncTask(String fileName, APICallback<Void> listener) {
        this.listener = listener;
        this.fileName = fileName;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return download();
    }

    @Override
    protected void onPostExecute(String error) {
        if (error == null) {
            listener.onSuccess(null);
            Log.d("ELUX", "Fetch complete");
        } else {
            listener.onFailure(error);
            Log.d("ELUX", "Fetch failed " + error);
        }
    }


    private String download() {
        Call<ResponseBody> call = APIManager.getInstance().getContent(fileName, true);
        try {
            // execute blocks until the reply arrives, which is acceptable only because download
            // runs inside doInBackground.
            Response<ResponseBody> response = call.execute();
            if (response.isSuccessful()) {
                return writeResponseToDisk(response.body());
            } else {
                // For a non-success reply the server's error body text becomes the failure
                // message.
                return response.errorBody().string();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "IO Exception";
        }
    }

    private String writeResponseToDisk(ResponseBody body) {
        InputStream input = null;
        OutputStream output = null;
        try {
            File folderPath = new File(App.manualFilePath);
            if (!folderPath.exists())
                folderPath.mkdirs();

            File file = new File(App.manualFilePath, fileName);
            byte data[] = new byte[4096];
            int count;
            input = body.byteStream();
            // FileOutputStream opened without append replaces any earlier copy of the same file.
            output = new FileOutputStream(file);

            // Copies in chunks of up to 4096 bytes until read returns -1; a 10,000-byte body could
            // arrive as reads of 4096, 4096 and 1808.
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }

            output.flush();

            return null;
        } catch (IOException e) {
            return "Write to disk failed: " + e.getMessage();
        } finally {
            // Closing in finally releases both streams whether the copy finished or threw.
            try {
                if (input != null)
                    input.close();
                if (output != null)
                    output.close();
            } catch (IOException e) {
            }
        }
    }
}
