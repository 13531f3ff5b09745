/*
 * Contract for looking up products by query, id, barcode or category and for loading remote
 * content; the synchronous methods return results directly, while the others report through an
 * APICallback's onSuccess or onFailure.
 */
package com.ixretra.electroluxinstallerapp.backend.product;

import com.ixretra.electroluxinstallerapp.backend.APICallback;
import com.ixretra.electroluxinstallerapp.backend.model.db.Product;
import com.ixretra.electroluxinstallerapp.backend.model.view.Appliance;
import com.ixretra.electroluxinstallerapp.backend.model.view.SearchHolder;
import com.google.android.gms.vision.barcode.Barcode;

import java.util.List;
import java.util.Set;

public interface ProductDataSource {
    Product getProduct(String query);

    Appliance getProduct(long productId);

    void getProduct(Barcode barcode, APICallback<Product> callback);

    void getProducts(Set<Long> ids, APICallback<List<Product>> callback);

    /**
     * page is a page number, not a row count.
     */
    void getProducts(Long categoryId, int page, APICallback<List<Product>> callback);

    List<SearchHolder> processSearchResult(String query, List<Product> productList);

    List<SearchHolder> getProductsContaining(String query);

    void getProductsContaining(String query, int page, APICallback<List<SearchHolder>> callback);

    /**
     * True when the query matches exactly one product.
     */
    boolean isSingleResult(String query);

    void getContent(String path, boolean isExternal, APICallback<String> callback);

    /**
     * Normalizes a search query; the repository spaces numeric codes as 123 456 789.
     */
    String prettifyQuery(String query);
}
