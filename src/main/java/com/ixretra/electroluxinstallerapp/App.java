/*
 * Keeps the application-wide singleton and static helpers for screen size, network state,
 * pressed-state drawables and the base URL. It also drives an info bar across screens through
 * activity lifecycle callbacks. onCreate must run first, because every static helper reads
 * _instance. Each supported activity gets its own bar when it is created, stored in a map keyed by
 * the activity's simple class name. On resume that activity's bar becomes current and the shared
 * InfoState is shown on it, and on pause the current bar is dismissed. showInfoBar records the
 * state even when no bar is current, so the next resume can show it.
 */
package com.ixretra.electroluxinstallerapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.ixretra.electroluxinstallerapp.backend.PreferencesManager;
import com.ixretra.electroluxinstallerapp.scene.hub.HubActivity;
import com.ixretra.electroluxinstallerapp.scene.product.video.YoutubeVideoPlayerActivity;
import com.ixretra.electroluxinstallerapp.scene.scan.ScanActivity;
import com.ixretra.electroluxinstallerapp.scene.terms.TermsOfUseActivity;
import com.ixretra.electroluxinstallerapp.utility.InfoState;
import com.ixretra.electroluxinstallerapp.utility.Semla;
import com.ixretra.electroluxinstallerapp.utility.WoodLog;

import java.util.HashMap;

public class App extends Application implements Application.ActivityLifecycleCallbacks {

    private static App _instance;
    /**
     * Bar of the most recently resumed supported activity; pause and destroy leave this reference
     * in place.
     */
    private Semla semla;
    /**
     * Shared across all activities, so a state set on one screen is shown again on the next
     * supported screen that resumes.
     */
    private InfoState state = InfoState.INITIAL;
    /**
     * Keyed by simple class name, so two live instances of the same activity class share one entry
     * and the later one replaces the earlier.
     */
    private HashMap<String, Semla> semlor = new HashMap<>();

    /**
     * Set once in onCreate to external storage, then the app name, then "/manuals".
     */
    public static String manualFilePath;
    private static Point sizeSoftKeys;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so that the static helpers and lifecycle callbacks can reach
        // the context.
        _instance = this;

        manualFilePath = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/manuals";

        registerActivityLifecycleCallbacks(this);

        // An empty builder replaces the VM policy with one that enables no checks.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    public static boolean hasSoftKeys() {
        // Real metrics include the system bars, while plain metrics give only the area the app can
        // use. A difference on either axis therefore means bars take up space, for example real
        // 1080x1920 against 1080x1794 gives diffHeight 126 and true.
        Display display = ((WindowManager) _instance.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        final DisplayMetrics rDM = new DisplayMetrics();
        display.getRealMetrics(rDM);
        int realWidth = rDM.widthPixels;
        int realHeight = rDM.heightPixels;

        final DisplayMetrics dM = new DisplayMetrics();
        display.getMetrics(dM);
        int displayWidth = dM.widthPixels;
        int displayHeight = dM.heightPixels;

        int diffWidth = realWidth - displayWidth;
        int diffHeight = realHeight - displayHeight;

        boolean hasSoftKeys =  diffWidth > 0 || diffHeight > 0;

        WoodLog.log("hasSoftKeys: " + hasSoftKeys + " diffWidth: " + diffWidth + " diffHeight: " + diffHeight);

        // get available screen size without status and navigation bar
        sizeSoftKeys = new Point(displayWidth, displayHeight);

        return hasSoftKeys;
    }

    public static Point getSizeSoftKeys() {
        // The returned Point is the stored one, so each call overwrites its x and callers that
        // change it also change the cached size.
        if(sizeSoftKeys == null) return null;

        // Force a 9:16 aspect ratio (0.5625) based on the available height
        sizeSoftKeys.x = (int) (sizeSoftKeys.y * 0.5625);

        return sizeSoftKeys;
    }

    public static App getInstance() {
        return _instance;
    }

    // Full screen dimension regardless of softkeys
    public static Point getScreenDimension() {
        Display display = ((WindowManager) _instance.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        Point size = new Point();
        // getRealSize includes status and navigation bars, unlike the size used in hasSoftKeys.
        display.getRealSize(size);

        WoodLog.log("width: " + size.x + " height: " + size.y);

        return size;
    }

    public static String getBaseUrl() {
        return getInstance().getString(R.string.api_base_url);
    }

    public static StateListDrawable getSelector(int drawable) {
        StateListDrawable states = new StateListDrawable();
        // Returns an empty StateListDrawable when the drawable has no constant state to clone.
        Drawable normal = App.getInstance().getResources().getDrawable(drawable);

        if(normal.getConstantState() == null) return states;

        // mutate() gives the copy its own state, so lowering its alpha to 160 of 255 leaves the
        // normal drawable opaque.
        Drawable pressed = normal.getConstantState().newDrawable().mutate();
        pressed.setAlpha(160);
        // The pressed entry must come first: StateListDrawable picks the first matching entry, and
        // the empty state set below matches everything.
        states.addState(new int[] { android.R.attr.state_pressed }, pressed);
        states.addState(new int[] {}, normal);
        return states;
    }

    public static boolean isOffline() {
        ConnectivityManager conMgr = (ConnectivityManager) getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // True only when neither Wi-Fi nor mobile reports connected; a null NetworkInfo counts as
        // not connected, and other network types are not checked.
        return (wifi == null || !wifi.isConnected()) && (mobile == null || !mobile.isConnected());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        if(infoBarSupported(activity)) {
            // The bar is attached to the activity's content view, created once per supported
            // activity.
            View view = activity.getWindow().getDecorView().findViewById(android.R.id.content);

            Semla semla = new Semla.Builder(view)
                    .bake();

            semlor.put(activity.getClass().getSimpleName(), semla);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        if(infoBarSupported(activity)) {
            // Runs the daily update check on every supported resume, before the bar is chosen.
            softLaunch();

            // An INACTIVE state keeps the bar hidden and leaves the current bar reference
            // unchanged.
            if(state.equals(InfoState.INACTIVE)) return;

            // Returns null if this class has no map entry, in which case showInfoBar only stores
            // the state.
            semla = semlor.get(activity.getClass().getSimpleName());
            showInfoBar(state);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Runs for every activity, including unsupported ones, and dismisses whichever bar was
        // current.
        if(semla != null) {
            semla.dismiss();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if(infoBarSupported(activity)) {
            semlor.remove(activity.getClass().getSimpleName());
        }
    }

    public void showInfoBar(InfoState state) {
        // The state is stored before the null check, so a state set while no bar is current is
        // shown on the next supported resume.
        this.state = state;

        // INITIAL never shows a bar.
        if(semla == null || this.state.equals(InfoState.INITIAL)) return;

        if(state.equals(InfoState.INACTIVE)) {
            semla.dismissDelayed();
            semla.eat();
            return;
        }

        // DONE and DOWNLOAD_ERROR show once and then set the stored state to INACTIVE, so the next
        // resume does not show them again. The text below still uses the parameter, not the stored
        // state.
        switch (state) {
            case OFFLINE:
                semla.updateIcon(R.drawable.icon_no_connection);
                break;
            case LOADING:
            case CHECK_FOR_UPDATES:
                AnimationDrawable animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.loading_spinner_small_single_color);
                // Bounds are set by hand because a drawable loaded in code starts with empty
                // bounds.
                animationDrawable.setBounds(0, 0, animationDrawable.getIntrinsicWidth(), animationDrawable.getIntrinsicHeight());
                semla.updateIcon(animationDrawable);
                break;
            case DONE:
                semla.updateIcon(R.drawable.icon_successful);
                semla.dismissDelayed();
                this.state = InfoState.INACTIVE;
                break;
            case DOWNLOAD_ERROR:
                semla.updateIcon(R.drawable.icon_fail);
                semla.dismissDelayed();
                this.state = InfoState.INACTIVE;
                break;
        }

        // Text and icon are both set before the bar is shown with eat().
        semla.setText(state.getResource());

        semla.eat();
    }

    private boolean infoBarSupported(Activity activity) {
        // Four screens are excluded by type and two by simple class name string, so a rename of
        // either class changes the result.
        return !(activity instanceof ScanActivity) &&
               !(activity instanceof YoutubeVideoPlayerActivity) &&
               !(activity instanceof HubActivity) &&
               !(activity instanceof TermsOfUseActivity) &&
               !activity.getClass().getSimpleName().equals("DemoActivity") &&
               !activity.getClass().getSimpleName().equals("FeedbackActivity");
    }

    // After the first launch, check for updates unless already updated today
    private void softLaunch() {
        if(PreferencesManager.isFirstLaunch()) return;

        if(PreferencesManager.isUpdatedToday()) return;

        // A null argument is passed where a callback would go.
        Injection.provideDatabaseRepository().checkForUpdates(null);
    }
}
