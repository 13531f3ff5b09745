/*
 * Checks CultureManager and its Culture values: lookups by code or name, which cultures have a
 * mail address, how a culture's code splits into language and region, and how the culture is
 * picked from the SIM country. cultureFromSim sets the SIM country on Robolectric's
 * TelephonyManager shadow and calls CultureManager.reset() before getInstance(), so the culture is
 * worked out again from the new SIM; PreferencesManager.resetAll() beforehand clears any saved
 * choice.
 */
package com.ixretra.electroluxinstallerapp.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import com.ixretra.electroluxinstallerapp.App;
import com.ixretra.electroluxinstallerapp.backend.PreferencesManager;
import com.ixretra.electroluxinstallerapp.utility.manager.CultureManager;
import com.ixretra.electroluxinstallerapp.utility.manager.CultureManager.Culture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The culture rules the support screen rests on. */
@RunWith(RobolectricTestRunner.class)
public class CultureRulesTest {

    private static Culture cultureFromSim(String simCountry) {
        shadowOf(App.getInstance().getSystemService(TelephonyManager.class)).setSimCountryIso(simCountry);
        CultureManager.reset();
        return CultureManager.getInstance().getCulture();
    }

    @Test
    public void findCultureMatchesRegionOrNameIgnoringCase() {
        CultureManager manager = CultureManager.getInstance();
        assertEquals(Culture.GREAT_BRITAIN, manager.findCulture("gb"));
        assertEquals(Culture.GERMANY, manager.findCulture("DE"));
        assertEquals(Culture.GREAT_BRITAIN, manager.findCulture("great_britain"));
        // Belgium and Luxembourg share the language part "be"; the region part decides.
        assertEquals(Culture.LUXEMBOURG, manager.findCulture("lu"));
        // A code that matches no culture gives null here, whereas the SIM path below falls back to
        // Great Britain for the same "us".
        assertNull(manager.findCulture("us"));
    }

    @Test
    public void onlyCulturesWithAnAddressAreMailed() {
        assertTrue(Culture.GERMANY.thereIsMailAddress());
        assertTrue(Culture.AUSTRIA.thereIsMailAddress());
        assertFalse(Culture.GREAT_BRITAIN.thereIsMailAddress());
        assertFalse(Culture.LOCATION_SERVICES.thereIsMailAddress());
    }

    @Test
    public void codeSplitsIntoLanguageAndRegion() {
        assertEquals("de", Culture.AUSTRIA.getLanguage());
        assertEquals("AT", Culture.AUSTRIA.getRegion());
        // LOCATION_SERVICES has no code to split, so both parts are null.
        assertNull(Culture.LOCATION_SERVICES.getLanguage());
        assertNull(Culture.LOCATION_SERVICES.getRegion());
    }

    @Test
    @Config(qualifiers = "de")
    public void regionNameIsInTheDeviceLanguage() {
        // The "de" qualifier runs with a German device locale, so the region name for Great
        // Britain is expected in German.
        PreferencesManager.resetAll();
        cultureFromSim("gb");
        assertEquals("Vereinigtes Königreich", CultureManager.getInstance().getRegion());
    }

    @Test
    public void simCountryPicksTheCultureUnlessOneIsSaved() {
        PreferencesManager.resetAll();
        // An empty SIM country gives LOCATION_SERVICES, while an unknown one such as "us" gives
        // GREAT_BRITAIN.
        assertEquals(Culture.LOCATION_SERVICES, cultureFromSim(""));
        PreferencesManager.resetAll();
        assertEquals(Culture.GREAT_BRITAIN, cultureFromSim("us"));
        PreferencesManager.resetAll();
        // No resetAll follows this call, so the German choice saved here is still in place for the
        // "fr" SIM.
        assertEquals(Culture.GERMANY, cultureFromSim("de"));
        // The choice is saved, so another SIM no longer changes it.
        assertEquals(Culture.GERMANY, cultureFromSim("fr"));
    }
}
