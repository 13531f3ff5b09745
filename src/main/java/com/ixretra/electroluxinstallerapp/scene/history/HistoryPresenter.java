/*
 * Builds the data for the history screen. It reads the stored map of product id to view time in
 * milliseconds and sorts it by time. Each time is labelled as today, yesterday, or a weekday and
 * date string, and the products are grouped under those labels in sorted order. The result is
 * pushed to the fragment, which receives this presenter when it is constructed.
 */
package com.ixretra.electroluxinstallerapp.scene.history;

import android.support.annotation.NonNull;

import com.ixretra.electroluxinstallerapp.App;
import com.ixretra.electroluxinstallerapp.R;
import com.ixretra.electroluxinstallerapp.backend.PreferencesManager;
import com.ixretra.electroluxinstallerapp.backend.model.view.Appliance;
import com.ixretra.electroluxinstallerapp.backend.product.ProductRepository;
import com.ixretra.electroluxinstallerapp.utility.MapUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HistoryPresenter {

    private HistoryFragment mHistoryView;
    private ProductRepository mProductRepository;

    HistoryPresenter(@NonNull ProductRepository productRepository,
                     @NonNull HistoryFragment historyView) {
        mProductRepository = productRepository;
        mHistoryView = historyView;
        // Registers with the view so the fragment's lifecycle callbacks and clicks can reach this
        // presenter.
        mHistoryView.setPresenter(this);
    }

    public void flushHistory() {
        PreferencesManager.flushHistory();
        // Passing null makes the adapter show an empty list without reading storage again.
        mHistoryView.loadData(null);
    }

    public void loadHistory() {
        HashMap<Long, Long> history = PreferencesManager.getHistory();
        // The LinkedHashMap filled below keeps its sections and rows in the order this sort
        // produces.
        history = (HashMap<Long, Long>) MapUtil.sortByValue(history);

        LinkedHashMap<String, List<Appliance>> preparedData = new LinkedHashMap<>();

        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);

        for (Map.Entry<Long, Long> entry : history.entrySet()) {
            Calendar itemCalendar = Calendar.getInstance();
            itemCalendar.setTimeInMillis(entry.getValue());

            String headerString;

            // The same year and the same day of the year means today; the same year and day as the
            // day before today means yesterday, also across New Year.
            if (itemCalendar.get(Calendar.YEAR) == today.get(Calendar.YEAR) && itemCalendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
                headerString = App.getInstance().getString(R.string.common_today);
            } else if (itemCalendar.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) && itemCalendar.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
                headerString = App.getInstance().getString(R.string.common_yesterday);
            } else {
                // Other days get a label of the weekday name, short month name and two-digit day
                // in the default locale. Entries that produce the same label share one section.
                headerString = String.format(Locale.getDefault(), "%1$tA, %1$tb %1$td", itemCalendar);
            }

            // Each stored id is turned into the repository's Appliance for that id.
            Appliance appliance = mProductRepository.getProduct(entry.getKey());

            // The first entry for a label creates the list; later entries with the same label are
            // appended, so no list is ever empty.
            if (preparedData.get(headerString) != null) {
                preparedData.get(headerString).add(appliance);
            } else {
                List<Appliance> list = new ArrayList<>();
                list.add(appliance);
                preparedData.put(headerString, list);
            }
        }

        mHistoryView.loadData(preparedData);
    }

    public void onItemClicked(Appliance appliance) {
        // Only the appliance id is passed on, to open its product screen.
        mHistoryView.viewAppliance(appliance.id);
    }
}
