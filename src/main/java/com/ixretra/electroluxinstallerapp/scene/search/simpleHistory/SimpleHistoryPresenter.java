/*
 * Builds the recent-appliance history from ids stored by PreferencesManager, resolves each through
 * ProductRepository and pushes the list to a SimpleHistoryManager view. Taps come back through
 * onItemClicked, which asks the view to open that appliance by id.
 */
package com.ixretra.electroluxinstallerapp.scene.search.simpleHistory;

import com.ixretra.electroluxinstallerapp.backend.PreferencesManager;
import com.ixretra.electroluxinstallerapp.backend.model.view.Appliance;
import com.ixretra.electroluxinstallerapp.backend.product.ProductRepository;
import com.ixretra.electroluxinstallerapp.utility.MapUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SimpleHistoryPresenter {

    private ProductRepository mProductRepository;

    private SimpleHistoryManager mHistoryView;

    public SimpleHistoryPresenter(ProductRepository repository, SimpleHistoryManager view) {
        mProductRepository = repository;
        mHistoryView = view;
        // The view receives its presenter here, so it must be ready to accept it before
        // construction finishes.
        mHistoryView.setSimpleHistoryPresenter(this);
    }

    public void flushHistory() {
        PreferencesManager.flushHistory();
        // Null, not an empty list, tells the view that the history was cleared.
        mHistoryView.loadSimpleHistoryData(null);
    }

    public void loadHistory() {
        Map<Long, Long> history = PreferencesManager.getHistory();
        // The order comes from MapUtil.sortByValue over the stored values; entries without a key
        // are skipped below.
        Map<Long, Long> historySorted = MapUtil.sortByValue(history);
        List<Appliance> appliances = new ArrayList<>();

        for (Map.Entry<Long, Long> entry : historySorted.entrySet()) {
            if (entry != null && entry.getKey() != null) {
                appliances.add(mProductRepository.getProduct(entry.getKey()));
            }
        }

        mHistoryView.loadSimpleHistoryData(appliances);
    }

    public void onItemClicked(Appliance appliance) {
        mHistoryView.viewSimpleHistoryAppliance(appliance.id);
    }
}
