/*
 * Checks how the product repository resolves a scanned barcode against the loaded test catalogue,
 * without a camera. lookUp builds a Barcode with only its format and display value set, then runs
 * the repository lookup and turns the callback's outcome into a string. Each test compares that
 * string either with a model id or with the app's not-found message, in the catalogue's current
 * language.
 */
package com.ixretra.electroluxinstallerapp.scan;

import static org.junit.Assert.assertEquals;

import com.ixretra.electroluxinstallerapp.App;
import com.ixretra.electroluxinstallerapp.Injection;
import com.ixretra.electroluxinstallerapp.R;
import com.ixretra.electroluxinstallerapp.TestCatalogue;
import com.ixretra.electroluxinstallerapp.backend.APICallback;
import com.ixretra.electroluxinstallerapp.backend.model.db.Product;
import com.ixretra.electroluxinstallerapp.utility.manager.CultureManager;
import com.google.android.gms.vision.barcode.Barcode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How ProductRepository.getProduct(Barcode, ...) turns a scanned code into a catalogue product. */
@RunWith(RobolectricTestRunner.class)
public class ProductBarcodeRulesTest {

    private String notFound;

    @Before
    public void setUp() {
        TestCatalogue.load();
        // The failure text expected from the lookup, read from the app's resources.
        notFound = App.getInstance().getString(R.string.scan_error_not_found);
    }

    /** The model of the product found, or the failure message. */
    private String lookUp(int format, String value) {
        Barcode barcode = new Barcode();
        barcode.format = format;
        barcode.displayValue = value;
        // A one-slot array lets the anonymous callback hand back its result; the value is read
        // right after the call returns, so it stays null if no callback has run by then.
        final String[] outcome = new String[1];
        Injection.provideProductRepository().getProduct(barcode, new APICallback<Product>() {
            @Override
            public void onSuccess(Product product) {
                outcome[0] = product.getModelId();
            }

            @Override
            public void onFailure(String error) {
                outcome[0] = error;
            }
        });
        return outcome[0];
    }

    @Test
    public void code128UsesCharactersThreeToElevenSpacedAsTheProductCode() {
        // Characters 3 to 11 of "SN:911504028-0012" are "911504028", which matches the product's
        // code as "911 504 028".
        assertEquals("QB6133LO", lookUp(Barcode.CODE_128, "SN:911504028-0012"));
        assertEquals("QB6133LO", lookUp(Barcode.CODE_128, "XYZ911504028"));
        // Without a three-character prefix the same positions read "504028-00", which matches
        // nothing.
        assertEquals(notFound, lookUp(Barcode.CODE_128, "911504028-0012"));
        // Fewer than twelve characters leave nothing to match.
        assertEquals(notFound, lookUp(Barcode.CODE_128, "SN:91150"));
    }

    @Test
    public void ean13IsMatchedWholeOnTheScanCodeOnly() {
        assertEquals("QB6133LO", lookUp(Barcode.EAN_13, "7332543001040"));
        // A twelve-digit prefix of a known code finds nothing, so only the whole value counts.
        assertEquals(notFound, lookUp(Barcode.EAN_13, "733254300104"));
        // A product code read as EAN-13 is not tried against other fields.
        assertEquals(notFound, lookUp(Barcode.EAN_13, "911 504 028"));
    }

    @Test
    public void qrCodeUsesItsSecondToLastTokenWhenItHasThreeOrMore() {
        // Of the three tokens, the middle one, "7332543001040", is the scan code used.
        assertEquals("QB6133LO", lookUp(Barcode.QR_CODE, "QB6133LO 7332543001040 2019"));
        // With only two tokens nothing is looked up.
        assertEquals(notFound, lookUp(Barcode.QR_CODE, "7332543001040 2019"));
    }

    @Test
    public void otherFormatsFindNothing() {
        // The same digits that EAN-13 finds give nothing under UPC-A.
        assertEquals(notFound, lookUp(Barcode.UPC_A, "7332543001040"));
    }

    @Test
    public void onlyProductsOfTheCatalogueLanguageAreFound() {
        assertEquals(notFound, lookUp(Barcode.EAN_13, "7332543001347"));
        // Language 2 picks a different set of catalogue rows, so each code is found only under its
        // own language.
        CultureManager.getInstance().setLanguage(2);
        assertEquals("FSE63717P", lookUp(Barcode.EAN_13, "7332543001347"));
        assertEquals(notFound, lookUp(Barcode.EAN_13, "7332543001040"));
    }
}
