/*
 * Sends usage data to Google Analytics through one Tracker shared by the whole app. The first
 * getInstance call builds that tracker from the R.xml.global_tracker configuration, with dry run
 * off and IP anonymizing on. Later calls return the same object and ignore their context. The
 * overloaded track methods send screen views or category/action/label/value events, optionally
 * with custom dimensions, using the string constants declared here. trackFunnel reports numbered
 * steps as ecommerce checkout steps.
 */
package com.ixretra.electroluxinstallerapp.utility.manager;

import android.content.Context;
import android.util.Log;

import com.ixretra.electroluxinstallerapp.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;
import java.util.Map;

public class TrackingManager {

    //Screen Names
    public static final String SCREEN_HOME = "home";
    public static final String SCREEN_SEARCH = "search";
    public static final String SCREEN_SCAN = "scan";
    public static final String SCREEN_SUPPORT = "support";
    public static final String SCREEN_SAVED = "saved";
    public static final String SCREEN_HISTORY = "history";
    public static final String SCREEN_PRODUCT_HERO = "product_hero_image";
    public static final String SCREEN_PRODUCT = "product";
    public static final String SCREEN_VIDEO = "video";


    //Action field names
    public static final String ACTION_SEARCH = "search";
    public static final String ACTION_SCAN = "scan";
    public static final String ACTION_BUTTON_PRESS = "button_press";
    public static final String ACTION_DOWNLOAD = "download";

    //Categories
    public static final String CATEGORY_SCANNER_ACTION = "scanner_action";
    public static final String CATEGORY_UI_ACTION = "ui_action";
    public static final String CATEGORY_DOWNLOAD_ACTION = "download_action";

    //Product Details Labels
    public static final String LABEL_PRODUCT_SPECS = "product_specs";
    public static final String LABEL_PRODUCT_STEPS = "product_steps";
    public static final String LABEL_PRODUCT_DOCUMENTS = "product_documents";
    public static final String LABEL_SUPPORT_CALL = "support_call";
    public static final String LABEL_VIDEO_PLAY = "video_play";
    public static final String LABEL_VIDEO_PAUSE = "video_pause";

    //Download Labels
    public static final String LABEL_DOWNLOAD_DELTA = "delta";
    public static final String LABEL_DOWNLOAD_VANILLA = "vanilla";

    //Data Labels
    public static final String LABEL_SAVE = "save";
    public static final String LABEL_DELETE = "delete";
    public static final String LABEL_FLASH = "flash";
    public static final String LABEL_SEARCH = "search";
    public static final String LABEL_SEARCH_BRAND = "search_brand";
    public static final String LABEL_SEARCH_CATEGORY = "search_category";
    public static final String LABEL_SUCCESS = "success";

    /**
     * Marker annotations with default CLASS retention and no value lists. They show which constant
     * group a parameter expects but enforce nothing at compile time or run time.
     */
    @interface TrackScreen {
    }

    @interface TrackCategory {
    }

    @interface TrackAction {
    }

    @interface TrackLabel {
    }

    private static TrackingManager INSTANCE;
    private Tracker mTracker;
    /**
     * The fully qualified class name, used as the log tag.
     */
    private final String TAG = getClass().getName();

    private TrackingManager(Context context) {
        //Init Google analytics
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        // With dry run off, hits are delivered to Analytics rather than dropped locally.
        analytics.setDryRun(false);
        Log.d(TAG, "Setting Google Analytics dry run: false");
        mTracker = analytics.newTracker(R.xml.global_tracker);
        // Applies to every hit this tracker sends afterwards.
        mTracker.setAnonymizeIp(true);
    }

    /**
     * The context is used only on the first call; every later hit goes through the tracker built
     * then.
     */
    public static synchronized TrackingManager getInstance(Context context) {

        if (INSTANCE == null) {
            INSTANCE = new TrackingManager(context);
        }

        return INSTANCE;
    }

    public void track(@TrackScreen String screenName) {
        // The screen name is set on the tracker itself, so it also stays attached to later hits
        // until another screen is tracked.
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void track(@TrackCategory String category, @TrackAction String action, @TrackLabel String label, int value) {
        // Example: track(CATEGORY_UI_ACTION, ACTION_BUTTON_PRESS, LABEL_SUPPORT_CALL, 1) sends one
        // event carrying those four fields.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setValue(value)
                .build());
    }

    public void track(@TrackCategory String category, @TrackAction String action, @TrackLabel String label, int value, HashMap<Integer, String> customDimensions) {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setValue(value);

        // Each key is a custom dimension index and each value is its text. An empty map sends a
        // plain event, and customDimensions must not be null.
        for (Map.Entry<Integer, String> entry : customDimensions.entrySet()) {
            builder.setCustomDimension(entry.getKey(), entry.getValue());
        }

        mTracker.send(builder.build());
    }

    public void trackFunnel(int step) {

        // Reports the step as a checkout step of a product detail action
        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
        ProductAction productAction = new ProductAction(ProductAction.ACTION_DETAIL);
        // The step is passed through unchanged, so trackFunnel(2) sends one screen-view hit
        // carrying checkout step 2.
        productAction.setCheckoutStep(step);
        builder.setProductAction(productAction);

        mTracker.send(builder.build());
    }
}
