/*
 * Asynchronous contract for fetching the category list, delivered through a success or failure
 * callback.
 */
package com.ixretra.electroluxinstallerapp.backend.category;

import com.ixretra.electroluxinstallerapp.backend.APICallback;
import com.ixretra.electroluxinstallerapp.backend.model.db.Category;

import java.util.List;

public interface CategoryDataSource {
    void getCategories(APICallback<List<Category>> callback);
}
