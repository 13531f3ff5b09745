/*
 * Stand-in for Google Play services' analytics HitBuilders (see GoogleAnalytics in this folder):
 * each builder collects a hit's parameters into the map that Tracker.send takes.
 */
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    static class HitBuilder {
        final Map<String, String> mParams = new HashMap<>();

        HitBuilder(String hitType) {
            // Keys are plain names here, such as "hitType", "category" and "cd" + index; the
            // public HitBuilders stores Measurement Protocol keys with an ampersand, such as "&t",
            // "&ec" and "&cd" + index.
            mParams.put("hitType", hitType);
        }

        public Map<String, String> build() {
            return new HashMap<>(mParams);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder {
        public ScreenViewBuilder() {
            super("screenview");
        }

        public ScreenViewBuilder setProductAction(ProductAction action) {
            mParams.putAll(action.getParams());
            return this;
        }
    }

    public static class EventBuilder extends HitBuilder {
        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            mParams.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            mParams.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            mParams.put("label", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            mParams.put("value", String.valueOf(value));
            return this;
        }

        /** Stored under "cd" + index. */
        public EventBuilder setCustomDimension(int index, String dimension) {
            mParams.put("cd" + index, dimension);
            return this;
        }
    }
}
