/*
 * Stand-in for Google Play services' analytics ProductAction (see GoogleAnalytics in the parent
 * folder): an ecommerce action and its checkout step, added to a hit by
 * HitBuilders.ScreenViewBuilder.setProductAction.
 */
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class ProductAction {

    public static final String ACTION_DETAIL = "detail";

    private final Map<String, String> mParams = new HashMap<>();

    public ProductAction(String action) {
        mParams.put("productAction", action);
    }

    public ProductAction setCheckoutStep(int step) {
        mParams.put("checkoutStep", String.valueOf(step));
        return this;
    }

    /** The parameters this action adds to a hit. */
    public Map<String, String> getParams() {
        return mParams;
    }
}
