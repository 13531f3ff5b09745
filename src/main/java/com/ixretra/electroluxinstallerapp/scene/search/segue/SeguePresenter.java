/*
 * Loads result pages for the list screen and forwards the pages, and item clicks, to the fragment.
 * start reads the category id and the query from the launch intent. loadMore then uses category
 * paging when a category id is present and text search otherwise. Both paths share one page
 * counter, which goes up as soon as a request is issued, so the first call asks for page 0, the
 * next for page 1, and so on.
 */
package com.ixretra.electroluxinstallerapp.scene.search.segue;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.ixretra.electroluxinstallerapp.backend.APICallback;
import com.ixretra.electroluxinstallerapp.backend.DataConverter;
import com.ixretra.electroluxinstallerapp.backend.model.db.Product;
import com.ixretra.electroluxinstallerapp.backend.model.view.Appliance;
import com.ixretra.electroluxinstallerapp.backend.model.view.SearchHolder;
import com.ixretra.electroluxinstallerapp.backend.product.ProductRepository;

import java.util.ArrayList;
import java.util.List;

public class SeguePresenter {

    private SegueFragment mSegueView;
    private ProductRepository mProductRepository;

    private Intent mIntent;

    private long categoryId;
    private String query;
    /**
     * Next page to request; start does not reset it, so a second start call continues from the
     * current page.
     */
    private int page = 0;


    SeguePresenter(@NonNull ProductRepository productRepository, @NonNull Intent intent, @NonNull SegueFragment segueFragment) {
        mProductRepository = productRepository;
        mIntent = intent;
        mSegueView = segueFragment;
        mSegueView.setPresenter(this);
    }

    public void start() {

        categoryId = mIntent.getLongExtra(DataConverter.ARGUMENT_CATEGORY, SegueActivity.NO_CATEGORY);
        query = mIntent.getStringExtra(DataConverter.ARGUMENT_SEARCH);

        loadMore();
    }

    public void onItemClicked(Appliance appliance) {
        mSegueView.viewAppliance(appliance.id);
    }

    public void getCategoryData() {
        // Each product is wrapped as a MODEL search entry; an empty page is still delivered as an
        // empty list rather than null.
        mProductRepository.getProducts(categoryId, page, new APICallback<List<Product>>() {
            @Override
            public void onSuccess(List<Product> data) {
                List<SearchHolder> convertedAppliances = new ArrayList<>();
                if (!data.isEmpty()) {
                    for (Product mProduct : data) {
                        convertedAppliances.add(new SearchHolder(SearchHolder.Search.MODEL, DataConverter.convertProduct(mProduct)));
                    }
                }
                mSegueView.loadData(convertedAppliances);
            }

            @Override
            public void onFailure(String error) {
                mSegueView.loadData(null);
            }
        });
        // Incremented right after the request is issued, not in the callback, so the counter
        // advances whether the request succeeds or fails.
        page++;
    }

    public void loadMore() {
        if (categoryId != SegueActivity.NO_CATEGORY) {
            getCategoryData();
        } else {
            search();
        }
    }

    public void search() {
        mProductRepository.getProductsContaining(query, page, new APICallback<List<SearchHolder>>() {
            @Override
            public void onSuccess(List<SearchHolder> data) {
                mSegueView.loadData(data);
            }

            @Override
            public void onFailure(String error) {
            }
        });
        page++;
    }
}
