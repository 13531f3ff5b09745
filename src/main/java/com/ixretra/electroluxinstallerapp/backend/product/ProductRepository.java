/*
 * Sits between callers and a ProductService, normalizing queries and barcode values before each
 * lookup and turning service results into callback outcomes or search holders. A single shared
 * instance wraps whichever service it was first created with. Text searches pass through
 * prettifyQuery and then the service's LIKE search, and processSearchResult then tags each hit as
 * a model or PNC match, dropping the rest.
 */
package com.ixretra.electroluxinstallerapp.backend.product;

import android.support.annotation.NonNull;

import com.ixretra.electroluxinstallerapp.App;
import com.ixretra.electroluxinstallerapp.R;
import com.ixretra.electroluxinstallerapp.backend.APICallback;
import com.ixretra.electroluxinstallerapp.backend.DataConverter;
import com.ixretra.electroluxinstallerapp.backend.model.db.Product;
import com.ixretra.electroluxinstallerapp.backend.model.view.Appliance;
import com.ixretra.electroluxinstallerapp.backend.model.view.SearchHolder;
import com.ixretra.electroluxinstallerapp.utility.WoodLog;
import com.google.android.gms.vision.barcode.Barcode;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ProductRepository implements ProductDataSource {

    private static ProductRepository _instance = null;
    private final ProductService _service;

    private ProductRepository(@NonNull ProductService service) {
        _service = service;
    }

    /**
     * Synchronized lazy singleton; only the first call's service is kept, and later service
     * arguments are ignored.
     */
    public static synchronized ProductRepository getInstance(@NonNull ProductService service) {
        if (_instance == null) {
            _instance = new ProductRepository(service);
        }
        return _instance;
    }

    @Override
    public void getProduct(Barcode barcode, APICallback<Product> callback) {
        WoodLog.log(barcode.displayValue);
        String barcodeQuery = "";
        switch (barcode.format) {
            case Barcode.CODE_128:
                // Shorter than 12 characters leaves the query empty; else keeps characters 3 to 11
                // and spaces them, so "ABC123456789" becomes "123 456 789".
                if (barcode.displayValue.length() < 12) {
                    break;
                }
                String firstCodePart = barcode.displayValue.substring(3, 12);
                StringBuilder sb = new StringBuilder(firstCodePart);
                barcodeQuery = sb.insert(3, " ").insert(7, " ").toString();
                break;

            case Barcode.EAN_13:
                barcodeQuery = barcode.displayValue;
                break;

            // Takes the second-to-last space-separated token and needs at least three tokens, so
            // "A B C" gives "B". Fewer tokens, or a format not handled here, leave the query empty
            // for the lookup below.
            case Barcode.QR_CODE:
                String[] splitCodes = barcode.displayValue.split(" ");
                if (splitCodes.length > 2) {
                    barcodeQuery = splitCodes[splitCodes.length - 2];
                }
                break;
        }

        // Runs synchronously on the caller's thread, so the callback fires before this method
        // returns.
        Product product = _service.getProduct(barcode.format, barcodeQuery);

        if (product != null) {
            callback.onSuccess(product);
        } else {
            callback.onFailure(App.getInstance().getString(R.string.scan_error_not_found));
        }
    }

    @Override
    public Appliance getProduct(long productId) {
        return DataConverter.convertProduct(_service.getProduct(productId));
    }

    @Override
    public void getProducts(Set<Long> ids, APICallback<List<Product>> callback) {
        List<Product> products = _service.getProducts(ids);
        if (products != null) {
            callback.onSuccess(products);
        } else {
            // A null list means the service had no database session; the failure carries an empty
            // message.
            callback.onFailure("");
        }
    }

    @Override
    public void getProducts(Long categoryId, int page, APICallback<List<Product>> callback) {
        _service.getProducts(categoryId, page, callback);
    }

    @Override
    public Product getProduct(String query) {
        query = prettifyQuery(query);
        // A null result from a missing session finds nothing.
        List<Product> products = _service.getSearch(query);
        if (products != null && !products.isEmpty()) {
            // Only the first row counts, which, given the service's product-code ordering, is the
            // lowest code.
            return products.get(0);
        }
        return null;
    }

    @Override
    public List<SearchHolder> getProductsContaining(String query) {
        query = prettifyQuery(query);
        return processSearchResult(query, _service.getSearch(query));
    }

    @Override
    public void getProductsContaining(String query, int page, APICallback<List<SearchHolder>> callback) {
        query = prettifyQuery(query);
        // This copy is needed because query is reassigned above, and the anonymous callback can
        // only capture effectively final locals.
        final String finalQuery = query;
        _service.getSearch(query, page, new APICallback<List<Product>>() {
            @Override
            public void onSuccess(List<Product> data) {
                callback.onSuccess(processSearchResult(finalQuery, data));
            }

            @Override
            public void onFailure(String error) {
                callback.onFailure(error);
            }
        });
    }

    @Override
    public boolean isSingleResult(String query) {
        // A null count from a missing session is no single result.
        return Long.valueOf(1).equals(_service.getSearchCount(query));
    }

    @Override
    public void getContent(String path, boolean isExternal, APICallback<String> callback) {
        _service.getContent(path, isExternal, callback);
    }

    @Override
    public String prettifyQuery(String query) {
        StringBuilder queryBuilder = new StringBuilder(query);
        String queryWithoutSpaces = query.replace(" ", "");
        try {
            // Serves only as a numeric test. Digits-only input that fits an int gets spaces at 3
            // and 7, so "123456789" becomes "123 456789" and then "123 456 789". Input with
            // letters, an empty string, or more digits than an int holds throws
            // NumberFormatException and is returned unchanged.
            Integer.parseInt(queryWithoutSpaces);
            // Each insert is skipped when a space already sits there, so "123 456 789" passes
            // through as is.
            if (queryBuilder.length() >= 4 && queryBuilder.charAt(3) != ' ') {
                queryBuilder.insert(3, " ");
            }
            if (queryBuilder.length() >= 8 && queryBuilder.charAt(7) != ' ') {
                queryBuilder.insert(7, " ");
            }
        } catch (NumberFormatException e) {
        }
        return queryBuilder.toString();
    }

    @Override
    public List<SearchHolder> processSearchResult(String query, List<Product> products) {
        List<SearchHolder> finalResults = new ArrayList<>();
        if (products != null && !products.isEmpty()) {
            for (Product product : products) {
                // The model check uses the upper-cased query, while the PNC check uses it as
                // given. A product matching both is tagged MODEL, and one matching neither is left
                // out even though the database returned it.
                if (product.getModelId().contains(query.toUpperCase())) {
                    finalResults.add(new SearchHolder(SearchHolder.Search.MODEL, DataConverter.convertProduct(product)));
                } else if (product.getProductCode().contains(query)) {
                    finalResults.add(new SearchHolder(SearchHolder.Search.PNC, DataConverter.convertProduct(product)));
                }
            }
        }
        return finalResults;
    }
}
