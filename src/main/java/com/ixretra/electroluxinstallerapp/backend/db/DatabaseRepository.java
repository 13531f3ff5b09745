/*
 * Coordinates database downloads and update checks through the injected service and mirrors their
 * progress in the app's info bar. checkForUpdates sends the formatted last-update time to the
 * server and, on a YES answer, starts a delta download through getDatabase. A successful download
 * records the update time and today's update in preferences before notifying the caller and
 * sending a tracking event. The instance is a process-wide singleton that deleteInstance discards.
 */
package com.ixretra.electroluxinstallerapp.backend.db;

import android.support.annotation.NonNull;

import com.ixretra.electroluxinstallerapp.App;
import com.ixretra.electroluxinstallerapp.backend.APICallback;
import com.ixretra.electroluxinstallerapp.backend.PreferencesManager;
import com.ixretra.electroluxinstallerapp.utility.InfoState;
import com.ixretra.electroluxinstallerapp.utility.manager.CultureManager;
import com.ixretra.electroluxinstallerapp.utility.manager.TrackingManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class DatabaseRepository implements DatabaseDataSource {
    private static DatabaseRepository _instance = null;

    private DatabaseService service;

    /**
     * Created lazily by getLastUpdate on first use and reused afterwards.
     */
    private SimpleDateFormat lastUpdateDateFormatter;

    private DatabaseRepository(@NonNull DatabaseService service) {
        this.service = service;
    }

    public synchronized static DatabaseRepository getInstance(@NonNull DatabaseService service) {
        if (_instance == null) {
            _instance = new DatabaseRepository(service);
        }
        return _instance;
    }

    public synchronized static boolean deleteInstance() {
        // The field is always left null, so the result is true; the next getInstance call builds a
        // new repository with whatever service it receives.
        _instance = null;
        return _instance == null;
    }

    public void getDatabase(final Type type, final APICallback<Void> callback) {
        // Only delta downloads drive the info bar, here and in both callbacks below.
        if (type.equals(Type.DELTA)) {
            //show info
            App.getInstance().showInfoBar(InfoState.LOADING);
        }

        // The last-update time is stored before the caller is told, so a getLastUpdate call made
        // from the callback already returns the new time.
        service.getDatabase(type, new APICallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                //set last update date
                PreferencesManager.setLastUpdate();

                //set updated
                PreferencesManager.setUpdatedToday();

                //show info
                if (type.equals(Type.DELTA)) {
                    App.getInstance().showInfoBar(InfoState.DONE);
                }

                //callback
                if (callback != null) {
                    // callback may be null, as when checkForUpdates starts a delta download
                    // itself.
                    callback.onSuccess(null);
                }

                //track
                HashMap<Integer, String> customDimensions = new HashMap<>();
                // The culture code is sent under dimension key 6, and the label tells a delta
                // download from a full one.
                customDimensions.put(6, CultureManager.getInstance().getCulture().getCode());
                TrackingManager.getInstance(App.getInstance()).track(TrackingManager.CATEGORY_DOWNLOAD_ACTION, TrackingManager.ACTION_DOWNLOAD, type.equals(Type.DELTA) ? TrackingManager.LABEL_DOWNLOAD_DELTA : TrackingManager.LABEL_DOWNLOAD_VANILLA, 0, customDimensions);
            }

            @Override
            public void onFailure(String error) {
                //show info
                if (type.equals(Type.DELTA)) {
                    App.getInstance().showInfoBar(InfoState.DOWNLOAD_ERROR);
                }

                //callback
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    public void checkForUpdates(final APICallback<Void> callback) {
        //show info
        App.getInstance().showInfoBar(InfoState.CHECK_FOR_UPDATES);

        service.checkForUpdates(getLastUpdate(), new APICallback<String>() {
            @Override
            public void onSuccess(String data) {
                // Any answer containing YES starts a delta download with no callback; otherwise
                // the day is marked as updated and the bar is set to inactive.
                if (data.contains("YES")) {
                    getDatabase(Type.DELTA, null);
                } else {
                    //set updated
                    PreferencesManager.setUpdatedToday();

                    //show info
                    App.getInstance().showInfoBar(InfoState.INACTIVE);
                }

                //callback
                if (callback != null) {
                    // The caller hears of success as soon as the check answers, before any delta
                    // download it started has finished.
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailure(String error) {
                //show info
                App.getInstance().showInfoBar(InfoState.DOWNLOAD_ERROR);

                //callback
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    public String getLastUpdate() {
        // The stored time is formatted as day-month-year with 24-hour time in the default locale,
        // and this string is what the server receives as the last update.
        if (lastUpdateDateFormatter == null) {
            lastUpdateDateFormatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        }

        Calendar lastDate = PreferencesManager.getLastUpdate();

        return lastUpdateDateFormatter.format(lastDate.getTime());
    }
}
