/*
 * Reads the saved appliance ids from preferences and fetches their products from
 * ProductRepository. It groups them into one Section per category title, sorts the sections and
 * hands them to SavedFragment. Presenter and fragment are wired to each other in the constructor;
 * the fragment triggers loading on resume and forwards child clicks back here.
 */
package com.ixretra.electroluxinstallerapp.scene.saved;

import android.support.annotation.NonNull;

import com.ixretra.electroluxinstallerapp.backend.APICallback;
import com.ixretra.electroluxinstallerapp.backend.DataConverter;
import com.ixretra.electroluxinstallerapp.backend.PreferencesManager;
import com.ixretra.electroluxinstallerapp.backend.model.db.Product;
import com.ixretra.electroluxinstallerapp.backend.model.view.Appliance;
import com.ixretra.electroluxinstallerapp.backend.model.view.Section;
import com.ixretra.electroluxinstallerapp.backend.product.ProductRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class SavedPresenter {
    private SavedFragment mSavedView;
    private ProductRepository mProductRepository;

    /**
     * Registers itself on the view, so constructing the presenter is what gives the fragment its
     * presenter.
     */
    SavedPresenter(@NonNull ProductRepository repository, @NonNull SavedFragment savedView) {
        mProductRepository = repository;
        mSavedView = savedView;
        mSavedView.setPresenter(this);
    }

    public void onItemClicked(Appliance appliance) {
        mSavedView.viewAppliance(appliance.id);
    }

    public void loadSavedAppliances() {

        // A fresh list is built on each call, so a reload replaces the shown data instead of
        // appending to it.
        final List<Section<Appliance>> data = new ArrayList<>();
        HashSet<Long> ids = PreferencesManager.getSaved();
        mProductRepository.getProducts(ids, new APICallback<List<Product>>() {
            @Override
            public void onSuccess(List<Product> result) {
                for (Product product : result) {
                    // A title-only Section serves as a lookup key into data. For example, products
                    // in Oven, Hob and Oven yield two sections, Oven with two appliances and Hob
                    // with one.
                    Section<Appliance> section = new Section<Appliance>(product.getProductCategory().getCategory().getTitle()).getFromCollection(data);
                    if (section == null) {
                        section = new Section<>(product.getProductCategory().getCategory().getIcon(), product.getProductCategory().getCategory().getTitle());
                        section.add(DataConverter.convertProduct(product));
                        data.add(section);
                    } else {
                        section.add(DataConverter.convertProduct(product));
                    }
                }
                // Sections end up in Section's natural order rather than the order the repository
                // returned products in.
                Collections.sort(data);
                mSavedView.loadData(data);
            }

            @Override
            public void onFailure(String errorMessage) {
                mSavedView.showError(errorMessage);
            }
        });
    }
}
