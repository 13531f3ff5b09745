/*
 * Keeps one shared repository that reads brands synchronously from its service and passes them to
 * the caller's callback. The service given on the first getInstance call is kept; later calls
 * return the same object and ignore their argument.
 */
package com.ixretra.electroluxinstallerapp.backend.brand;

import android.support.annotation.NonNull;

import com.ixretra.electroluxinstallerapp.backend.APICallback;
import com.ixretra.electroluxinstallerapp.backend.model.db.Brand;

import java.util.ArrayList;
import java.util.List;

public class BrandRepository implements BrandDataSource {
    private static BrandRepository _instance = null;

    private BrandService service;

    private List<Brand> brands = new ArrayList<>();

    private BrandRepository(@NonNull BrandService service) {
        this.service = service;
    }

    public synchronized static BrandRepository getInstance(@NonNull BrandService service) {
        if (_instance == null) {
            _instance = new BrandRepository(service);
        }
        return _instance;
    }

    @Override
    public void getBrands(APICallback<List<Brand>> callback) {
        // The service runs on the calling thread, so this method completes and calls back before
        // it returns.
        List<Brand> serviceData = service.getBrands();

        // A null from the service, as when no database session exists, is reported as failure with
        // a null message; an empty list still counts as success.
        if (serviceData == null) {
            callback.onFailure(null);
            return;
        }

        // The callback receives the repository's own list, which the next getBrands call clears
        // and refills, so a caller holding it sees it change.
        brands.clear();
        brands.addAll(serviceData);
        callback.onSuccess(brands);
    }
}
