/*
 * Covers the hub after first launch. Each test loads the catalogue before it runs and stops the
 * server afterwards. The grid test clicks each cell in turn and reads the next started activity.
 * Other tests check that a later start restores an unset language, and that a failed first
 * download shows a toast and keeps the first-launch flag. The last test resolves a font name under
 * a Turkish default locale.
 */
package com.ixretra.electroluxinstallerapp.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.ixretra.electroluxinstallerapp.App;
import com.ixretra.electroluxinstallerapp.R;
import com.ixretra.electroluxinstallerapp.TestCatalogue;
import com.ixretra.electroluxinstallerapp.TestServer;
import com.ixretra.electroluxinstallerapp.backend.PreferencesManager;
import com.ixretra.electroluxinstallerapp.scene.history.HistoryActivity;
import com.ixretra.electroluxinstallerapp.scene.hub.HubActivity;
import com.ixretra.electroluxinstallerapp.scene.saved.SavedActivity;
import com.ixretra.electroluxinstallerapp.scene.scan.ScanActivity;
import com.ixretra.electroluxinstallerapp.scene.search.SearchActivity;
import com.ixretra.electroluxinstallerapp.scene.support.SupportActivity;
import com.ixretra.electroluxinstallerapp.utility.CustomFont;
import com.ixretra.electroluxinstallerapp.utility.manager.CultureManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The hub's grid, and the start after the first launch. */
@RunWith(RobolectricTestRunner.class)
public class HubScreenTest {

    @Before
    public void setUp() throws Exception {
        TestCatalogue.load();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void eachCellOpensItsScreen() {
        HubActivity hub = Robolectric.buildActivity(HubActivity.class).setup().get();
        // With the catalogue loaded the wizard must stay hidden, which shows this start is not
        // treated as a first launch.
        assertEquals(View.GONE, hub.findViewById(R.id.hub_wizard_pager).getVisibility());

        int[] cells = {R.id.hub_search, R.id.hub_saved, R.id.hub_scan, R.id.hub_history, R.id.hub_support};
        Class<?>[] screens = {SearchActivity.class, SavedActivity.class, ScanActivity.class, HistoryActivity.class, SupportActivity.class};
        // cells and screens are parallel arrays. getNextStartedActivity removes the intent it
        // returns, so each click is checked only against its own screen.
        for (int i = 0; i < cells.length; i++) {
            hub.findViewById(cells[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }

        // The latest analytics hit must carry the hub's screen name.
        List<Map<String, String>> hits = GoogleAnalytics.getInstance(hub).getHits();
        assertEquals("home", hits.get(hits.size() - 1).get("screenName"));
    }

    @Test
    public void laterStartSetsTheLanguageOnlyWhenUnset() {
        int language = CultureManager.getInstance().getLanguage();
        // -1 marks the language as unset. After a later start the language must be back to its
        // earlier value.
        CultureManager.getInstance().setLanguage(-1);

        Robolectric.buildActivity(HubActivity.class).setup();

        assertEquals(language, CultureManager.getInstance().getLanguage());
    }

    @Test
    public void failedFirstDownloadToastsAndStaysFirstLaunch() throws Exception {
        // With the server stopped the download fails, and setting first launch makes the hub
        // attempt it.
        TestServer.stop();
        PreferencesManager.setFirstLaunch(true);

        Robolectric.buildActivity(HubActivity.class).setup();
        // Polls for about five seconds at most, stopping as soon as any toast has been shown.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        assertEquals("The catalogue could not be updated", ShadowToast.getTextOfLatestToast());
        // A failed download leaves the first-launch flag set, so the next start tries again.
        assertTrue(PreferencesManager.isFirstLaunch());
    }

    @Test
    public void fontNamesResolveInATurkishLocale() {
        Locale locale = Locale.getDefault();
        // Case mapping of i differs in Turkish, so this checks that the font name lookup does not
        // depend on the default locale. The default locale is restored in finally so later tests
        // keep theirs.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertNotNull(CustomFont.fromString("semibold").asTypeface(App.getInstance()));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
