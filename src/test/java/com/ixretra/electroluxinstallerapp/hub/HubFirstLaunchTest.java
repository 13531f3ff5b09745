/*
 * Drives a new install's first hub start under Robolectric. The catalogue is reset and the test
 * server started, then the hub is built and its five wizard pages are checked. The test then polls
 * the main looper until the download flag is set. Closing the wizard must hide it, both at once
 * and on a second hub, and recreating the first controller must rebuild the same pages. The server
 * is stopped after the test, so the next class starts with none running.
 */
package com.ixretra.electroluxinstallerapp.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ixretra.electroluxinstallerapp.R;
import com.ixretra.electroluxinstallerapp.TestCatalogue;
import com.ixretra.electroluxinstallerapp.TestServer;
import com.ixretra.electroluxinstallerapp.backend.PreferencesManager;
import com.ixretra.electroluxinstallerapp.scene.hub.HubActivity;
import com.ixretra.electroluxinstallerapp.utility.manager.CultureManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** A new user's first start, alone in its class so that no singleton is warm. */
@RunWith(RobolectricTestRunner.class)
public class HubFirstLaunchTest {

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void firstLaunchDownloadsCatalogueShowsWizardAndCloseHidesIt() throws Exception {
        // Reset and server start come before the hub is built, because setup() already starts the
        // first-launch work.
        TestCatalogue.reset();
        TestServer.start();

        ActivityController<HubActivity> controller = Robolectric.buildActivity(HubActivity.class).setup();
        HubActivity hub = controller.get();
        ViewPager wizard = hub.findViewById(R.id.hub_wizard_pager);
        assertEquals(View.VISIBLE, wizard.getVisibility());
        assertEquals(5, wizard.getAdapter().getCount());
        assertNull(shadowOf(hub).getLastRequestedPermission()); // with a SIM, no location is asked for

        // Each row pairs a header string with its preview text. shownPages joins them as
        // title|text, so row 0 must match a page reading search_header|preview_search.
        int[][] pages = {{R.string.search_header, R.string.preview_search}, {R.string.saved_header, R.string.preview_favorites},
                {R.string.scan_header, R.string.preview_scan}, {R.string.history_header, R.string.preview_history},
                {R.string.support_header, R.string.preview_support}};
        for (int i = 0; i < pages.length; i++) {
            // Paging without smooth scroll and then idling the main looper lets the pager attach
            // and lay out the page before its views are read.
            wizard.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            String page = hub.getString(pages[i][0]) + "|" + hub.getString(pages[i][1]);
            assertTrue(page, shownPages(wizard).contains(page));
        }

        // The download runs while the wizard is read.
        for (int i = 0; i < 200 && !PreferencesManager.isDatabaseDownloaded(); i++) {
            // Allows up to 200 rounds of 25 ms, about five seconds. Idling runs callbacks posted
            // from the download thread, and the loop ends early once the flag is set.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(PreferencesManager.isDatabaseDownloaded());
        assertFalse(PreferencesManager.isFirstLaunch());
        assertEquals(1, CultureManager.getInstance().getLanguage()); // en-GB in stubs/catalogue.sql

        // getChildAt(0) is the first attached page view. The test expects its close button to hide
        // the whole pager.
        wizard.getChildAt(0).findViewById(R.id.close_button).performClick();
        assertEquals(View.GONE, wizard.getVisibility());

        // A second hub starts from the stored state, so a wizard closed once must stay gone on
        // later starts.
        HubActivity again = Robolectric.buildActivity(HubActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.hub_wizard_pager).getVisibility());

        // A rotation brings the wizard's pages back through their empty constructor, each on its page.
        List<String> shown = shownPages(wizard);
        // recreate() destroys and rebuilds the first controller's activity. The list captured just
        // before it is compared in the same child order.
        HubActivity rotated = controller.recreate().get();
        assertEquals(shown, shownPages((ViewPager) rotated.findViewById(R.id.hub_wizard_pager)));
    }

    /**
     * Reads only the attached children: the current page and the neighbours the pager keeps, in
     * child order. It does not read every page of the adapter.
     */
    private static List<String> shownPages(ViewPager wizard) {
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < wizard.getChildCount(); i++) {
            View page = wizard.getChildAt(i);
            pages.add(((TextView) page.findViewById(R.id.explanation_title)).getText() + "|"
                    + ((TextView) page.findViewById(R.id.explanation_text)).getText());
        }
        return pages;
    }
}
