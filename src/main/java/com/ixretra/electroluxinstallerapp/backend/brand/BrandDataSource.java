/*
 * Declares the asynchronous contract through which callers request the brand list and receive it
 * through a success or failure callback.
 */
package com.ixretra.electroluxinstallerapp.backend.brand;

import com.ixretra.electroluxinstallerapp.backend.APICallback;
import com.ixretra.electroluxinstallerapp.backend.model.db.Brand;

import java.util.List;

public interface BrandDataSource {
    void getBrands(APICallback<List<Brand>> callback);
}
