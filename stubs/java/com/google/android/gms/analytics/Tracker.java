/*
 * Stand-in for Google Play services' analytics Tracker (see GoogleAnalytics in this folder, which
 * keeps the hits): the tracker's own fields (tracking id, screen name, IP anonymising) are added
 * to each hit it sends.
 */
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final GoogleAnalytics mAnalytics;
    private final Map<String, String> mFields = new HashMap<>();

    Tracker(GoogleAnalytics analytics, String trackingId) {
        mAnalytics = analytics;
        mFields.put("trackingId", trackingId);
    }

    public void setAnonymizeIp(boolean anonymize) {
        mFields.put("anonymizeIp", String.valueOf(anonymize));
    }

    public void setScreenName(String screenName) {
        mFields.put("screenName", screenName);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(mFields);
        hit.putAll(params);
        mAnalytics.record(hit);
    }

    /** Reads <string name="ga_trackingId"> from an XML resource; null when it has none. */
    static String readTrackingId(Context context, int configResId) {
        XmlResourceParser parser = context.getResources().getXml(configResId);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())
                        && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
                    return parser.nextText().trim();
                }
            }
            return null;
        } catch (Exception e) {
            throw new IllegalArgumentException("Unreadable tracker configuration " + configResId, e);
        } finally {
            parser.close();
        }
    }
}
