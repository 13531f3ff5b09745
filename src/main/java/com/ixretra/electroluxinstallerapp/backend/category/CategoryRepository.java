/*
 * Keeps one shared repository that forwards category requests straight to its service without
 * caching, so the service invokes the callback. The service passed to the first getInstance call
 * is kept for the lifetime of the instance.
 */
package com.ixretra.electroluxinstallerapp.backend.category;

import android.support.annotation.NonNull;

import com.ixretra.electroluxinstallerapp.backend.APICallback;
import com.ixretra.electroluxinstallerapp.backend.model.db.Category;

import java.util.List;

public class CategoryRepository implements CategoryDataSource {
    private static CategoryRepository _instance = null;

    private CategoryService service;

    private CategoryRepository(@NonNull CategoryService service) {
        this.service = service;
    }

    public synchronized static CategoryRepository getInstance(@NonNull CategoryService service) {
        if (_instance == null) {
            _instance = new CategoryRepository(service);
        }
        return _instance;
    }

    @Override
    public void getCategories(APICallback<List<Category>> callback) {
        service.getCategories(callback);
    }
}
