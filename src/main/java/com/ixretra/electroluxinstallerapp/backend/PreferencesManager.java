/*
 * Keeps the app's persisted settings in one private SharedPreferences file and mirrors each value
 * in a static field, so getters read memory rather than storage. The static initializer loads
 * every value the first time the class is touched, which needs App.getInstance() to be ready by
 * then. Setters update the field first and then persist it with apply(). Saved appliances are
 * stored as a JSON set of ids, and history as a JSON map from appliance id to the time it was last
 * viewed in milliseconds; both go through DataConverter with the matching TypeToken.
 */
package com.ixretra.electroluxinstallerapp.backend;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.ixretra.electroluxinstallerapp.App;
import com.ixretra.electroluxinstallerapp.utility.WoodLog;
import com.google.gson.reflect.TypeToken;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class PreferencesManager {
    private static final String SHARED_PREFERENCES = "com.ixretra.electroluxinstallerapp.sharedpreferences";

    private static final String SAVED_APPLIANCES = "com.ixretra.electroluxinstallerapp.sharedpreferences.saved";
    private static final String FIRST_LAUNCH = "com.ixretra.electroluxinstallerapp.sharedpreferences.first_launch";
    private static final String HISTORY_APPLIANCES = "com.ixretra.electroluxinstallerapp.sharedpreferences.history";
    private static final String LAST_UPDATE = "com.ixretra.electroluxinstallerapp.sharedpreferences.last_update";
    private static final String VANILLA_DATABASE_DOWNLOADED = "com.ixretra.electroluxinstallerapp.sharedpreferences.database_downloaded";
    private static final String CULTURE = "com.ixretra.electroluxinstallerapp.sharedpreferences.culture";
    private static final String UPDATED_TODAY = "com.ixretra.electroluxinstallerapp.sharedpreferences.updated_today";

    /**
     * Live cache of saved appliance ids; getSaved hands out this same set, so changes made by
     * callers reach storage only when saveAppliances runs next.
     */
    private static HashSet<Long> saved;
    /**
     * Maps appliance id to its latest view time from System.currentTimeMillis.
     */
    private static HashMap<Long, Long> history;
    private static boolean isFirstLaunch;
    private static boolean isDatabaseDownloaded;
    private static Calendar lastUpdate;
    private static String culture;
    /**
     * One Calendar instance that setUpdatedToday changes in place, so any reference obtained from
     * getUpdatedToday sees later updates.
     */
    private static Calendar updatedToday;

    private static TypeToken<HashSet<Long>> savedTypeToken = new TypeToken<HashSet<Long>>() {
    };
    private static TypeToken<HashMap<Long, Long>> historyTypeToken = new TypeToken<HashMap<Long, Long>>() {
    };

    static {
        loadFirstLaunch();
        loadSaved();
        loadHistory();
        loadLastUpdate();
        loadDatabaseDownloaded();
        loadCulture();
        loadUpdatedToday();
    }

    public static void resetAll() {
        // apply() updates the in-memory preferences at once, so the loads below already read the
        // cleared store and get defaults: first launch true, empty collections, epoch times and a
        // null culture.
        getSharedPreferences().edit().clear().apply();

        // Setting these to null is required, because loadSaved and loadHistory reload only when
        // their field is null.
        saved = null;
        history = null;
        savedTypeToken = new TypeToken<HashSet<Long>>() {};
        historyTypeToken = new TypeToken<HashMap<Long, Long>>() {};

        updatedToday = null;
        lastUpdate = null;
        culture = null;

        loadFirstLaunch();
        loadSaved();
        loadHistory();
        loadLastUpdate();
        loadDatabaseDownloaded();
        loadCulture();
        loadUpdatedToday();
    }

    public static HashSet<Long> getSaved() {
        return saved;
    }

    public static SharedPreferences getSharedPreferences() {
        return App.getInstance().getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void save(Long applianceId, boolean isSaved) {
        if (isSaved) {
            // The membership check keeps the set free of duplicates; either branch is followed by
            // a write of the whole set.
            if (!isApplianceSaved(applianceId))
                saved.add(applianceId);
        } else {
            removeAppliance(applianceId);
        }
        saveAppliances();
    }

    /**
     * Removes every id and then persists once, rather than once for each id.
     */
    public static void deleteSaved(HashSet<Long> applianceIds) {
        for (Long applianceId : applianceIds) {
            removeAppliance(applianceId);
        }
        saveAppliances();
    }

    private static void removeAppliance(Long applianceId) {
        // Removing through the iterator avoids a ConcurrentModificationException while walking the
        // set, and the loop stops at the first match.
        Iterator<Long> iterator = saved.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().equals(applianceId)) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Linear scan using equals on Long values, so two distinct Long objects holding the same
     * number count as a match.
     */
    public static boolean isApplianceSaved(Long id) {
        boolean isSaved = false;

        for (Long savedAppliance : saved) {
            if (savedAppliance.equals(id)) {
                isSaved = true;
                break;
            }
        }
        return isSaved;
    }

    private static void saveAppliances() {
        String json = DataConverter.toJson(saved, savedTypeToken.getType());
        getSharedPreferences().edit().putString(SAVED_APPLIANCES, json).apply();
    }

    private static void loadSaved() {
        if (saved == null) {
            // The empty-string default marks "nothing stored"; in that case the result of fromJson
            // is discarded and a fresh empty set is used.
            String json = getSharedPreferences().getString(SAVED_APPLIANCES, "");
            saved = DataConverter.fromJson(json, savedTypeToken.getType());
            if (json.isEmpty()) {
                saved = new HashSet<>();
            }
        }
    }

    public static void flushSaved() {
        saved.clear();
        saveAppliances();
    }

//    SHARED PREFERENCES FOR HISTORY
    private static void loadHistory() {
        if (history == null) {
            String json = getSharedPreferences().getString(HISTORY_APPLIANCES, "");
            history = DataConverter.fromJson(json, historyTypeToken.getType());
            if (json.isEmpty()) {
                history = new HashMap<>();
            }
        }
    }

    /**
     * Whether or not the id is already present, the entry ends up keyed by that id with the
     * current time, so a repeat visit overwrites the timestamp instead of adding a row.
     */
    public static void history(@NonNull Long applianceId) {
        Long updatableId = existInHistory(applianceId);
        if (updatableId != null) {
            history.put(updatableId, System.currentTimeMillis());
            WoodLog.log("updating to history: " + System.currentTimeMillis());
        } else {
            history.put(applianceId, System.currentTimeMillis());
            WoodLog.log("adding to history: " + System.currentTimeMillis());
        }
        saveHistory();

    }

    private static Long existInHistory(Long applianceId) {

        for (Long id : history.keySet()) {
            // Compares the primitive values, because == on boxed Longs would compare references.
            if (applianceId.longValue() == id.longValue()) {
                return applianceId;
            }
        }
        return null;
    }

    private static void saveHistory() {
        String json = DataConverter.toJson(history, historyTypeToken.getType());
        getSharedPreferences().edit().putString(HISTORY_APPLIANCES, json).apply();
    }

    public static void flushHistory() {
        history.clear();
        saveHistory();
    }

    public static HashMap<Long, Long> getHistory() {
        return history;
    }

//    SHARED PREFERENCES FOR FIRST LAUNCH
    private static void loadFirstLaunch() {
        // Defaults to true, so a fresh install or a resetAll reports a first launch until
        // setFirstLaunch is called.
        isFirstLaunch = getSharedPreferences().getBoolean(FIRST_LAUNCH, true);
    }

    public static boolean isFirstLaunch() {
        return isFirstLaunch;
    }

    public static void setFirstLaunch(boolean isFirstLaunch) {
        PreferencesManager.isFirstLaunch = isFirstLaunch;
        getSharedPreferences().edit().putBoolean(FIRST_LAUNCH, PreferencesManager.isFirstLaunch).apply();
    }

    //    SHARED PREFERENCES FOR LAST UPDATE
    private static void loadLastUpdate() {
        // A missing value gives 0, so an app that has never updated reports the epoch as its last
        // update.
        Long time = getSharedPreferences().getLong(LAST_UPDATE, 0);
        lastUpdate = Calendar.getInstance();
        lastUpdate.setTimeInMillis(time);
    }

    public static Calendar getLastUpdate() {
        return lastUpdate;
    }

    /**
     * Stamps the current time; it takes no argument.
     */
    public static void setLastUpdate() {
        lastUpdate = Calendar.getInstance();
        getSharedPreferences().edit().putLong(LAST_UPDATE, lastUpdate.getTimeInMillis()).apply();
    }

    //    SHARED PREFERENCES FOR VANILLA DATABASE DOWNLOADED
    private static void loadDatabaseDownloaded() {
        // Stays false until setDatabaseDownloaded runs; there is no setter that clears it except
        // resetAll.
        isDatabaseDownloaded = getSharedPreferences().getBoolean(VANILLA_DATABASE_DOWNLOADED, false);
    }

    public static boolean isDatabaseDownloaded() {
        return isDatabaseDownloaded;
    }

    public static void setDatabaseDownloaded() {
        isDatabaseDownloaded = true;
        getSharedPreferences().edit().putBoolean(VANILLA_DATABASE_DOWNLOADED, isDatabaseDownloaded).apply();
    }

    //    SHARED PREFERENCES FOR UPDATED TODAY
    private static void loadUpdatedToday() {
        long time = getSharedPreferences().getLong(UPDATED_TODAY, 0);
        updatedToday = Calendar.getInstance();
        updatedToday.setTimeInMillis(time);
    }

    /**
     * Same calendar day in the device's default time zone: a stamp from 23:50 the day before has a
     * different DAY_OF_YEAR and gives false, and the epoch default from a fresh install gives
     * false too.
     */
    public static boolean isUpdatedToday() {
        Calendar date = Calendar.getInstance();
        return updatedToday.get(Calendar.YEAR) == date.get(Calendar.YEAR)
                && updatedToday.get(Calendar.DAY_OF_YEAR) == date.get(Calendar.DAY_OF_YEAR);
    }

    public static void setUpdatedToday() {
        // One timestamp is used for both the cached Calendar and the stored value so the two
        // agree.
        long now = System.currentTimeMillis();
        updatedToday.setTimeInMillis(now);
        getSharedPreferences().edit().putLong(UPDATED_TODAY, now).apply();
    }

    public static Calendar getUpdatedToday() {
        return updatedToday;
    }


    //    SHARED PREFERENCES FOR CULTURE
    private static void loadCulture() {
        // Null until setCulture has stored a value.
        culture = getSharedPreferences().getString(CULTURE, null);
    }

    public static String getCulture() {
        return culture;
    }

    public static void setCulture(String culture) {
        PreferencesManager.culture = culture;
        getSharedPreferences().edit().putString(CULTURE, PreferencesManager.culture).apply();
    }
}
