/*
 * Low-level product access over the local database and remote content, with synchronous lookups
 * and callback-based paged queries.
 */
package com.ixretra.electroluxinstallerapp.backend.product;

import com.ixretra.electroluxinstallerapp.backend.APICallback;
import com.ixretra.electroluxinstallerapp.backend.model.db.Product;

import java.util.List;
import java.util.Set;

public interface ProductService {
    /**
     * Page size for category listing and for the unpaged text search; the paged text search uses
     * its own size of 10.
     */
    int LIMIT = 20;

    Product getProduct(int codeFormat, String queryCode);

    Product getProduct(long productId);

    List<Product> getProducts(Set<Long> ids);

    void getProducts(Long categoryId, int page, APICallback<List<Product>> callback);

    List<Product> getSearch(String query);

    void getSearch(String query, int page, APICallback<List<Product>> callback);

    Long getSearchCount(String query);

    void getContent(String path, boolean isExternal, APICallback<String> callback);
}
