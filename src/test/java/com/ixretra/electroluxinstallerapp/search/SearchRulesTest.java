/*
 * Tests the product repository's query rules on their own: spacing typed product codes,
 * single-result and single-product lookups, and labelling matches from a product list. The tests
 * load the test catalogue or reset it as each one needs, and stop the test server afterwards.
 */
package com.ixretra.electroluxinstallerapp.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.ixretra.electroluxinstallerapp.Injection;
import com.ixretra.electroluxinstallerapp.TestCatalogue;
import com.ixretra.electroluxinstallerapp.TestServer;
import com.ixretra.electroluxinstallerapp.backend.APIManager;
import com.ixretra.electroluxinstallerapp.backend.model.db.Product;
import com.ixretra.electroluxinstallerapp.backend.model.view.SearchHolder;
import com.ixretra.electroluxinstallerapp.backend.product.ProductRepository;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules a query passes through before it reaches a list. */
@RunWith(RobolectricTestRunner.class)
public class SearchRulesTest {

    @After
    public void tearDown() {
        // Stops the test server after every test so none stays running into the next.
        TestServer.stop();
    }

    @Test
    public void prettifyQuerySpacesOnlyAllDigitQueriesLikeAPnc() {
        ProductRepository repository = Injection.provideProductRepository();
        // All-digit input is split into groups of three from the left, so "911528196" becomes "911
        // 528 196".
        assertEquals("911 528 196", repository.prettifyQuery("911528196"));
        // Input that already has spaces comes back unchanged.
        assertEquals("911 528 196", repository.prettifyQuery("911 528 196"));
        // A short last group is kept as it is: "91152" becomes "911 52".
        assertEquals("911 52", repository.prettifyQuery("91152"));
        assertEquals("911", repository.prettifyQuery("911"));
        // Input with letters is returned as typed.
        assertEquals("EW6F4822AB", repository.prettifyQuery("EW6F4822AB"));
        // Too long for an int: left as typed.
        assertEquals("91152819600", repository.prettifyQuery("91152819600"));
    }

    @Test
    public void withNoCatalogueASearchFindsNothing() {
        // With no catalogue, neither lookup finds anything, and both return without an error.
        TestCatalogue.reset();
        ProductRepository repository = Injection.provideProductRepository();
        assertFalse(repository.isSingleResult("911 501 007"));
        assertNull(repository.getProduct("911501007"));
    }

    @Test
    public void processSearchResultTagsModelBeforePncAndDropsTheRest() throws Exception {
        TestCatalogue.load();
        Product esl = APIManager.getInstance().getDaoSession().getProductDao().load(1L); // ESL6100LO, 911 501 007
        Product ew = APIManager.getInstance().getDaoSession().getProductDao().load(28L); // EW6F4822AB, 911 528 196
        ProductRepository repository = Injection.provideProductRepository();
        List<Product> products = Arrays.asList(esl, ew);

        assertEquals(Arrays.asList("MODEL ESL6100LO"), tags(repository.processSearchResult("esl", products)));
        assertEquals(Arrays.asList("PNC 911 528 196"), tags(repository.processSearchResult("911 528", products)));
        // ESL6100LO matches "1" in model and PNC alike.
        assertEquals(Arrays.asList("MODEL ESL6100LO", "PNC 911 528 196"), tags(repository.processSearchResult("1", products)));
        // A null product list gives an empty result rather than an error.
        assertEquals(new ArrayList<String>(), tags(repository.processSearchResult("1", null)));
    }

    /**
     * Joins each holder's search type and label, for example "PNC 911 528 196", so tests can
     * compare plain strings.
     */
    private static List<String> tags(List<SearchHolder> holders) {
        List<String> tags = new ArrayList<>();
        for (SearchHolder holder : holders) {
            tags.add(holder.searchType + " " + holder.getSearchLabel());
        }
        return tags;
    }
}
