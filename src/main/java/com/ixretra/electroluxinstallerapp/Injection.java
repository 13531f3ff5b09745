/*
 * Hands out the app's repositories, each taken from its class's getInstance with a newly built
 * service implementation as the argument. Callers such as App.softLaunch fetch a repository on
 * demand through these static methods instead of holding one themselves.
 */
package com.ixretra.electroluxinstallerapp;

import com.ixretra.electroluxinstallerapp.backend.DatabaseServiceImpl;
import com.ixretra.electroluxinstallerapp.backend.VideoServiceImpl;
import com.ixretra.electroluxinstallerapp.backend.brand.BrandRepository;
import com.ixretra.electroluxinstallerapp.backend.brand.BrandServiceImpl;
import com.ixretra.electroluxinstallerapp.backend.category.CategoryRepository;
import com.ixretra.electroluxinstallerapp.backend.category.CategoryServiceImpl;
import com.ixretra.electroluxinstallerapp.backend.db.DatabaseRepository;
import com.ixretra.electroluxinstallerapp.backend.language.LanguageRepository;
import com.ixretra.electroluxinstallerapp.backend.language.LanguageServiceImpl;
import com.ixretra.electroluxinstallerapp.backend.product.ProductRepository;
import com.ixretra.electroluxinstallerapp.backend.product.ProductServiceImpl;
import com.ixretra.electroluxinstallerapp.backend.video.VideoRepository;

/**
 * Provides the repository instances backed by their service implementations.
 */
public class Injection {

    // Product
    public static ProductRepository provideProductRepository() {
        // Java evaluates the new ProductServiceImpl() argument before getInstance runs, so a
        // service object is built on every call, whatever getInstance does with it; the same holds
        // for every provider below.
        return ProductRepository.getInstance(new ProductServiceImpl());
    }

    // Category
    public static CategoryRepository provideCategoryRepository() {
        return CategoryRepository.getInstance(new CategoryServiceImpl());
    }

    // Brand
    public static BrandRepository provideBrandRepository() {
        return BrandRepository.getInstance(new BrandServiceImpl());
    }

    // DatabaseService
    public static DatabaseRepository provideDatabaseRepository() {
        // Used by App.softLaunch for the daily update check.
        return DatabaseRepository.getInstance(new DatabaseServiceImpl());
    }

    // VideoService
    public static VideoRepository provideVideoRepository() {
        return VideoRepository.getInstance(new VideoServiceImpl());
    }

    // LanguageService
    public static LanguageRepository provideLanguageRepository() {
        return LanguageRepository.getInstance(new LanguageServiceImpl());
    }
}
