/*
 * Checks the first launch's catalogue download against the test server in two cultures. The first
 * test loads the sample catalogue with the GB SIM that reset sets. It then reads one appliance
 * back through ProductRepository and checks its fields, its media documents and that rows of
 * another language stay hidden. The second test sets a Swedish SIM, so the culture becomes sv-SE,
 * which the server rejects. The language, the full download and the update check must then all
 * fail, leaving no database file and no language.
 */
package com.ixretra.electroluxinstallerapp.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import com.ixretra.electroluxinstallerapp.App;
import com.ixretra.electroluxinstallerapp.Injection;
import com.ixretra.electroluxinstallerapp.TestCatalogue;
import com.ixretra.electroluxinstallerapp.TestServer;
import com.ixretra.electroluxinstallerapp.backend.db.DatabaseDataSource;
import com.ixretra.electroluxinstallerapp.backend.model.view.Appliance;
import com.ixretra.electroluxinstallerapp.backend.product.ProductRepository;
import com.ixretra.electroluxinstallerapp.utility.manager.CultureManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The first launch's download of the catalogue and its language, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueDownloadTest {

    @Test
    public void firstLaunchDownloadsCatalogueAndSetsLanguage() {
        // load throws if the download fails, so the assertions below only ever run against a
        // downloaded catalogue.
        TestCatalogue.load();

        assertTrue(new File(App.getInstance().getFilesDir(), "appliance.db").exists());
        // The language id stored for the GB culture must be 1.
        assertEquals(1, CultureManager.getInstance().getLanguage());

        // Found with the PNC typed without spaces; relations come through the session
        ProductRepository products = Injection.provideProductRepository();
        assertTrue(products.isSingleResult("911 501 007"));
        // There are two getProduct overloads: the code lookup gives the product row, and the
        // lookup by its id gives an Appliance view with names, media and specifications filled in.
        Appliance appliance = products.getProduct(products.getProduct("911501007").getId());
        assertEquals("ESL6100LO", appliance.model);
        assertEquals("Ixretra", appliance.brand);
        assertEquals("Freestanding dishwasher", appliance.name);
        assertEquals("Dishwashers", appliance.category);
        assertEquals("hero.png", appliance.media.hero);
        // The counts are exact, so adding rows for this product to the sample catalogue breaks
        // these assertions.
        assertEquals(3, appliance.specifications.size());
        // IIURL and IM manuals, then the 0D diagram (the 0P photo is left out)
        assertEquals(3, appliance.media.documents.size());
        assertEquals("IIURL", appliance.media.documents.get(0).docType);
        assertEquals("IM", appliance.media.documents.get(1).docType);
        assertEquals("0D", appliance.media.documents.get(2).type);

        // The de-DE rows stay out of an en-GB search
        assertNull(products.getProduct("911534238"));
    }

    @Test
    public void unknownCultureGetsServerErrorAndNoLanguage() {
        // The SIM country is set before reset, which only puts in "gb" when the country is empty,
        // so the culture is picked from "se".
        shadowOf(App.getInstance().getSystemService(TelephonyManager.class)).setSimCountryIso("se");
        TestCatalogue.reset();
        TestServer.start();

        final String[] language = new String[1];
        Injection.provideLanguageRepository().setLanguage(callback(language));
        // There is no await here: setLanguage must call back before returning; otherwise
        // language[0] is null and startsWith throws a NullPointerException.
        assertTrue(language[0].startsWith("failure"));

        final String[] download = new String[1];
        Injection.provideDatabaseRepository().getDatabase(DatabaseDataSource.Type.ALL, callback(download));
        TestCatalogue.await(download);
        // The server's message reaches onFailure unchanged, and callback prefixes it with "failure
        // ".
        assertEquals("failure Unknown culture: sv-SE", download[0]);
        assertFalse(new File(App.getInstance().getFilesDir(), "appliance.db").exists());

        final String[] check = new String[1];
        Injection.provideDatabaseRepository().checkForUpdates(callback(check));
        TestCatalogue.await(check);
        assertEquals("failure Unknown culture: sv-SE", check[0]);
        // Neither failed call may set a language as a side effect.
        assertFalse(CultureManager.getInstance().isLanguageSet());
    }

    /**
     * The outcome goes into result[0], which stays null until a callback fires;
     * TestCatalogue.await polls for it becoming non-null.
     */
    private static APICallback<Void> callback(final String[] result) {
        return new APICallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                result[0] = "success";
            }

            @Override
            public void onFailure(String message) {
                result[0] = "failure " + message;
            }
        };
    }
}
