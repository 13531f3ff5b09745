/*
 * Checks how the hub picks a culture when the SIM gives no country. startWithoutSim clears the SIM
 * country, the preferences and the culture singleton, starts the server and builds the hub, which
 * must then ask for coarse location while still in first launch. answer feeds the permission
 * result back by hand, polls until a language is set and then requires the catalogue to be
 * downloaded. The outcome is read through the culture manager and through new search and support
 * screens built on the same shared state.
 */
package com.ixretra.electroluxinstallerapp.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.ixretra.electroluxinstallerapp.App;
import com.ixretra.electroluxinstallerapp.R;
import com.ixretra.electroluxinstallerapp.TestCatalogue;
import com.ixretra.electroluxinstallerapp.TestServer;
import com.ixretra.electroluxinstallerapp.backend.PreferencesManager;
import com.ixretra.electroluxinstallerapp.scene.hub.HubActivity;
import com.ixretra.electroluxinstallerapp.scene.search.SearchActivity;
import com.ixretra.electroluxinstallerapp.scene.support.SupportActivity;
import com.ixretra.electroluxinstallerapp.utility.manager.CultureManager;
import com.ixretra.electroluxinstallerapp.utility.manager.CultureManager.Culture;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** A first start with no SIM country takes the culture from the last known location. */
@RunWith(RobolectricTestRunner.class)
public class HubNoSimTest {

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /** A new install with no SIM country; the hub asks for the location before it downloads anything. */
    private static HubActivity startWithoutSim() {
        TestCatalogue.reset();
        // Clearing the SIM country is what sends the hub down the location path checked below.
        shadowOf(App.getInstance().getSystemService(TelephonyManager.class)).setSimCountryIso("");
        // Preferences and the culture singleton are wiped so that a second call in the same test
        // also starts as a new install; noLocationOrARefusalGivesGreatBritain depends on this.
        PreferencesManager.resetAll();
        CultureManager.reset();
        TestServer.start();
        HubActivity hub = Robolectric.buildActivity(HubActivity.class).setup().get();
        // Only the first requested permission is checked. The same recorded request is what answer
        // reads back later.
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(hub).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(PreferencesManager.isFirstLaunch());
        return hub;
    }

    /** Answers the permission request, then waits for the first launch to end. */
    private static void answer(HubActivity hub, boolean grant) throws Exception {
        PermissionsRequest request = shadowOf(hub).getLastRequestedPermission();
        // On a grant the permission is also granted at app level, so any permission check inside
        // the hub agrees with the result passed in. On a refusal nothing is granted.
        if (grant) shadowOf(App.getInstance()).grantPermissions(request.requestedPermissions);
        // The result is delivered by hand with the recorded request code and one result for the
        // one requested permission.
        hub.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // Allows up to 600 rounds of 50 ms, about thirty seconds. The main looper is idled each
        // round so posted work runs, and the loop ends as soon as a language is set.
        for (int i = 0; i < 600 && !CultureManager.getInstance().isLanguageSet(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A language alone is not enough: the catalogue download must also have finished by then.
        assertTrue(PreferencesManager.isDatabaseDownloaded());
    }

    /**
     * Builds a new search screen on the current catalogue and collects the category labels of the
     * laid-out rows. They are sorted so the comparison does not depend on row order.
     */
    private static List<String> categories() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = search.findViewById(R.id.search_category_recyclerview);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.cell_saved_group_label)).getText().toString());
        }
        Collections.sort(labels);
        return labels;
    }

    /**
     * Builds a new support screen for each call, so the text reflects the culture set at that
     * moment.
     */
    private static String supportText(int id) {
        SupportActivity support = Robolectric.buildActivity(SupportActivity.class).setup().get();
        return ((TextView) support.findViewById(id)).getText().toString();
    }

    @Test
    public void locationInGermanyGivesTheGermanCatalogueAndContact() throws Exception {
        HubActivity hub = startWithoutSim();
        // These coordinates only reach the hub through the location manager. The country itself
        // comes from the geocoder result set below.
        Location berlin = new Location(LocationManager.NETWORK_PROVIDER);
        berlin.setLatitude(52.52);
        berlin.setLongitude(13.40);
        ShadowLocationManager locations = shadowOf(hub.getSystemService(LocationManager.class));
        // The provider is enabled and given a last known location on the shadow of the same
        // LocationManager the hub obtains.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, berlin);
        Address address = new Address(Locale.GERMANY);
        address.setCountryCode("DE");
        // The hub's geocoder is private, so it is reached by reflection and its shadow is given
        // one German address. The field name must follow any rename in HubActivity.
        Field geocoder = HubActivity.class.getDeclaredField("mGeocoder");
        geocoder.setAccessible(true);
        shadowOf((Geocoder) geocoder.get(hub)).setFromLocation(Collections.singletonList(address));

        // The location and geocoder results are in place before the permission is answered.
        answer(hub, true);

        assertEquals(Culture.GERMANY, CultureManager.getInstance().getCulture());
        assertEquals(2, CultureManager.getInstance().getLanguage()); // de-DE in stubs/catalogue.sql
        assertEquals(Arrays.asList("Backöfen", "Geschirrspüler"), categories());
        assertEquals("Region: Germany", supportText(R.id.support_culture));
        assertEquals("installer.help.de@mail.example", supportText(R.id.support_phone_number));
    }

    @Test
    public void noLocationOrARefusalGivesGreatBritain() throws Exception {
        // Refused: no location is read, so the culture falls back to Great Britain with language
        // 1.
        answer(startWithoutSim(), false);
        assertEquals(Culture.GREAT_BRITAIN, CultureManager.getInstance().getCulture());
        assertEquals(1, CultureManager.getInstance().getLanguage());
        assertEquals("Region: United Kingdom", supportText(R.id.support_culture));

        // A grant with no provider or location set must give the same fallback. startWithoutSim
        // runs again first to clear the culture chosen by the refusal.
        answer(startWithoutSim(), true);
        assertEquals(Culture.GREAT_BRITAIN, CultureManager.getInstance().getCulture());
        assertEquals(1, CultureManager.getInstance().getLanguage());
    }
}
