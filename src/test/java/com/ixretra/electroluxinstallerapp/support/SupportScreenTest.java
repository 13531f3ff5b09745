/*
 * Opens SupportActivity for a fresh install with a given SIM country and checks what it shows and
 * starts: the contact line and app details, a dial or mail Intent on tap, a toast when no app can
 * take that Intent, the terms page, and the analytics hits. openSupport sets the SIM country,
 * clears preferences, resets CultureManager so the culture follows the new SIM, stamps the
 * catalogue update time, then builds the activity and drains the main looper. Started Intents are
 * read from Robolectric's queue, and hits from GoogleAnalytics.getHits, oldest first.
 */
package com.ixretra.electroluxinstallerapp.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.ixretra.electroluxinstallerapp.App;
import com.ixretra.electroluxinstallerapp.R;
import com.ixretra.electroluxinstallerapp.backend.PreferencesManager;
import com.ixretra.electroluxinstallerapp.scene.history.HistoryActivity;
import com.ixretra.electroluxinstallerapp.scene.support.SupportActivity;
import com.ixretra.electroluxinstallerapp.scene.terms.TermsOfUseActivity;
import com.ixretra.electroluxinstallerapp.utility.manager.CultureManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/** The support screen and the tracking, run from the screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public class SupportScreenTest {

    /** A fresh install with the given SIM country, then the support screen opened. */
    private SupportActivity openSupport(String simCountry) {
        App app = App.getInstance();
        // The SIM must be set before CultureManager.reset(), and preferences cleared, so the
        // culture comes from this SIM and not from a saved choice.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso(simCountry);
        PreferencesManager.resetAll();
        CultureManager.reset();
        // Stamped before the activity is built, so the "last updated" line has a value to show.
        PreferencesManager.setUpdatedToday();
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        // Lets work posted during setup finish before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(SupportActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the Intent the tap started, or null when none was started.
     */
    private static Intent tapContact(SupportActivity activity) {
        activity.findViewById(R.id.support_phone_number).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void greatBritainShowsContactAndAppDetails() {
        SupportActivity activity = openSupport("gb");

        assertEquals("Support", text(activity, R.id.toolbarTitle));
        assertEquals("Contact us", text(activity, R.id.cell_header_label));
        assertEquals("+00 000 000 012", text(activity, R.id.support_phone_number));
        assertEquals("Mon–Fri 07:30–18:00", text(activity, R.id.support_open_time));
        assertEquals("Region: United Kingdom", text(activity, R.id.support_culture));
        assertEquals("About the app", text(activity, R.id.support_header_about));
        // Only the major and minor version are checked, so a patch-level change does not break
        // this test.
        assertTrue(text(activity, R.id.support_version).contains("1.7"));
        // The expected text is formatted with %tc, the full date-and-time form, from the same
        // stored value the screen reads.
        assertEquals("Catalogue last updated: " + String.format("%tc", PreferencesManager.getUpdatedToday()),
                text(activity, R.id.support_updated_today));
    }

    @Test
    public void tappingTheNumberOpensTheDialer() {
        Intent intent = tapContact(openSupport("gb"));

        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The tel: URI carries the number exactly as displayed, spaces included.
        assertEquals("tel:+00 000 000 012", intent.getData().toString());
    }

    @Test
    public void germanyShowsAndMailsTheAddress() {
        SupportActivity activity = openSupport("de");
        // For Germany the same view holds a mail address instead of a phone number.
        assertEquals("installer.help.de@mail.example", text(activity, R.id.support_phone_number));

        // Here the icon is tapped rather than the text; both are expected to start the contact
        // Intent.
        activity.findViewById(R.id.support_phone_icon).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();

        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("mailto:installer.help.de@mail.example", intent.getData().toString());
    }

    @Test
    public void withNoAppForTheContactATapToastsAndStartsNothing() {
        for (String country : new String[]{"gb", "de"}) {
            SupportActivity activity = openSupport(country);
            // With checkActivities on, Robolectric starts only activities that some component
            // resolves, so the dial or mail Intent finds no app, nothing is queued and the
            // support_no_app toast is shown.
            shadowOf(App.getInstance()).checkActivities(true);
            assertNull(tapContact(activity));
            assertEquals(activity.getString(R.string.support_no_app), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void termsOfUseShowsTheBundledPage() throws Exception {
        SupportActivity activity = openSupport("gb");
        activity.findViewById(R.id.support_terms_of_use).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TermsOfUseActivity.class.getName(), intent.getComponent().getClassName());

        TermsOfUseActivity terms = Robolectric.buildActivity(TermsOfUseActivity.class, intent).setup().get();
        // The WebView is expected as the first child of the content frame.
        WebView webView = (WebView) ((ViewGroup) terms.findViewById(R.id.content_frame)).getChildAt(0);

        assertEquals("file:///android_asset/terms/tos_en.html", shadowOf(webView).getLastLoadedUrl());
        try (InputStream in = terms.getAssets().open("terms/tos_en.html")) {
            // The "\\A" delimiter makes next() return the whole file as one token.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("Terms of use"));
        }
    }

    @Test
    public void screensAndActionsReachTheAnalytics() {
        PreferencesManager.resetAll();
        // The history screen is built before the support tap, so its screen view is sent ahead of
        // the call event.
        Robolectric.buildActivity(HistoryActivity.class).setup();
        tapContact(openSupport("gb"));

        List<Map<String, String>> hits = GoogleAnalytics.getInstance(App.getInstance()).getHits();
        // The test expects the history screen view and the support_call event as the last two
        // hits, in that order.
        Map<String, String> screen = hits.get(hits.size() - 2);
        Map<String, String> action = hits.get(hits.size() - 1);
        assertEquals("screenview", screen.get("hitType"));
        assertEquals("history", screen.get("screenName"));
        assertEquals("TRACKING-ID-PLACEHOLDER", screen.get("trackingId"));
        assertEquals("event", action.get("hitType"));
        assertEquals("ui_action", action.get("category"));
        assertEquals("button_press", action.get("action"));
        assertEquals("support_call", action.get("label"));
    }
}
