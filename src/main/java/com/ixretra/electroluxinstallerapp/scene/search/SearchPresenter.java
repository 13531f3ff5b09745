/*
 * Presenter for the search screen. It attaches itself to the fragment when constructed, loads the
 * categories on start and hands them to the fragment. It sends a submitted query or a clicked
 * category to the screen the fragment should open, and tracks each as a UI action. The fragment
 * calls start from onActivityCreated, so this presenter must be built before then.
 */
package com.ixretra.electroluxinstallerapp.scene.search;

import android.support.annotation.NonNull;

import com.ixretra.electroluxinstallerapp.App;
import com.ixretra.electroluxinstallerapp.backend.APICallback;
import com.ixretra.electroluxinstallerapp.backend.category.CategoryRepository;
import com.ixretra.electroluxinstallerapp.backend.model.db.Category;
import com.ixretra.electroluxinstallerapp.backend.product.ProductRepository;
import com.ixretra.electroluxinstallerapp.utility.WoodLog;
import com.ixretra.electroluxinstallerapp.utility.manager.TrackingManager;

import java.util.List;

/**
 * Loads the categories of the current language and decides where a query or a category leads.
 */
public class SearchPresenter {

    private SearchFragment mSearchView;
    private CategoryRepository mCategoryRepository;
    private ProductRepository mProductRepository;

    SearchPresenter(@NonNull CategoryRepository categoryRepository, @NonNull ProductRepository productRepository,
                    @NonNull SearchFragment searchView) {
        mCategoryRepository = categoryRepository;
        mProductRepository = productRepository;
        mSearchView = searchView;
        // The fragment calls start, search and onCategoryClicked on the presenter it holds, so it
        // has to receive this one here before its activity is created.
        mSearchView.setPresenter(this);
    }

    public void start() {
        mCategoryRepository.getCategories(new APICallback<List<Category>>() {
            @Override
            public void onSuccess(List<Category> data) {
                mSearchView.loadCategories(data);
            }

            @Override
            public void onFailure(String error) {
                // On failure the error is only logged, so the category list is left without an
                // adapter.
                WoodLog.log(error);
            }
        });
    }

    /**
     * An all-digit query is spaced like a PNC first, so the count, the product lookup and the
     * highlighted part of the list all see the same text.
     */
    public void search(String query) {
        query = mProductRepository.prettifyQuery(query);

        TrackingManager.getInstance(App.getInstance()).track(TrackingManager.CATEGORY_UI_ACTION,
                TrackingManager.ACTION_SEARCH, TrackingManager.LABEL_SEARCH, 0);

        // A query that matches exactly one product skips the result list and opens that product;
        // any other query opens the segue screen with the prettified text.
        if (mProductRepository.isSingleResult(query)) {
            mSearchView.viewAppliance(mProductRepository.getProduct(query).getId());
        } else {
            mSearchView.showSearch(query);
        }
    }

    public void onCategoryClicked(Category category) {
        TrackingManager.getInstance(App.getInstance()).track(TrackingManager.CATEGORY_UI_ACTION,
                TrackingManager.ACTION_SEARCH, TrackingManager.LABEL_SEARCH_CATEGORY, 0);

        // The view receives the category's title and id and opens the segue screen with them.
        mSearchView.showCategory(category.getTitle(), category.getId());
    }
}
