/*
 * Synchronous source of brands; the repository treats a null return as failure.
 */
package com.ixretra.electroluxinstallerapp.backend.brand;

import com.ixretra.electroluxinstallerapp.backend.model.db.Brand;

import java.util.List;

public interface BrandService {
    List<Brand> getBrands();
}
