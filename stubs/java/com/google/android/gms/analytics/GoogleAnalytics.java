/*
 * Stand-in for Google Play services' analytics client (com.google.android.gms.analytics), which
 * needs the Play services host app that these machines lack. Only the members TrackingManager
 * calls exist. Hits are not sent anywhere: each hit a tracker sends is kept in memory in the
 * order it was sent (getHits) and logged, so a run or a test can see what the app tracked.
 */
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    private final Context mContext;
    private final List<Map<String, String>> mHits = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private boolean mDryRun;

    private GoogleAnalytics(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics(context);
        }
        return sInstance;
    }

    /** In a dry run, hits are dropped instead of kept. */
    public void setDryRun(boolean dryRun) {
        mDryRun = dryRun;
    }

    /** Makes a tracker configured by an XML resource (its ga_trackingId string). */
    public Tracker newTracker(int configResId) {
        return new Tracker(this, Tracker.readTrackingId(mContext, configResId));
    }

    /** The hits sent so far, oldest first. */
    public List<Map<String, String>> getHits() {
        synchronized (mHits) {
            return new ArrayList<>(mHits);
        }
    }

    void record(Map<String, String> hit) {
        if (mDryRun) {
            return;
        }
        Log.d("GoogleAnalytics", "hit " + hit);
        mHits.add(hit);
    }
}
