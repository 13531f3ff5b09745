/*
 * Checks HistoryActivity with four catalogue products put into the viewing history at chosen
 * times: two today, one yesterday and one three days back. setUp gathers the products from
 * productsByCategory, which is statically imported from saved.Screen along with rows, row,
 * clickMenu and idle. It also writes the history times, works out the expected day labels and
 * starts the activity. The tests read header and item labels in list order, follow a row click to
 * ProductActivity, and go through the clear dialog both cancelled and confirmed.
 */
package com.ixretra.electroluxinstallerapp.history;

import static com.ixretra.electroluxinstallerapp.saved.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixretra.electroluxinstallerapp.R;
import com.ixretra.electroluxinstallerapp.TestCatalogue;
import com.ixretra.electroluxinstallerapp.backend.PreferencesManager;
import com.ixretra.electroluxinstallerapp.backend.model.db.Product;
import com.ixretra.electroluxinstallerapp.scene.history.HistoryActivity;
import com.ixretra.electroluxinstallerapp.scene.product.ProductActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.*;

/** The history screen groups viewed appliances by day, newest first. */
@RunWith(RobolectricTestRunner.class)
public class HistoryScreenTest {

    /**
     * The index in viewed decides each product's time: 0 and 1 today, 2 yesterday, 3 earlier. This
     * needs at least four products across all categories.
     */
    private List<Product> viewed = new ArrayList<>();
    private ActivityController<HistoryActivity> controller;
    private RecyclerView list;
    private String earlierDay, yesterday;

    @Before
    public void setUp() {
        TestCatalogue.load();
        for (List<Product> products : productsByCategory().values()) {
            viewed.addAll(products);
        }
        // Viewed twice today, once yesterday and once two days before that.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long start = midnight.getTimeInMillis(), hour = 3600 * 1000L;
        // The times are in milliseconds from today's midnight. +2 s and +1 s fall today, −12 h is
        // noon yesterday, and −60 h is noon three days back (−48 h is midnight starting the day
        // before yesterday, and 12 more hours reach the day before that).
        long[] times = {start + 2000, start + 1000, start - 12 * hour, start - 60 * hour};
        // Each entry is recorded and then its time is overwritten with the chosen value, so the
        // stored times, not the call order, decide the listing.
        for (int i = 3; i >= 0; i--) {
            PreferencesManager.history(viewed.get(i).getId());
            PreferencesManager.getHistory().put(viewed.get(i).getId(), times[i]);
        }
        // The earlier day's header is the full weekday name, the abbreviated month and the
        // two-digit day, in the default locale.
        earlierDay = String.format(Locale.getDefault(), "%1$tA, %1$tb %1$td", times[3]);
        // HistoryPresenter says "Yesterday" within one year only, so on 1 January it shows the date.
        yesterday = midnight.get(Calendar.DAY_OF_YEAR) == 1
                ? String.format(Locale.getDefault(), "%1$tA, %1$tb %1$td", times[2]) : "Yesterday";

        // idle(200) after setup gives the list time to fill before the RecyclerView is read.
        controller = Robolectric.buildActivity(HistoryActivity.class).setup();
        idle(200);
        list = controller.get().findViewById(R.id.history_recyclerview);
    }

    private List<String> shown() {
        // Header labels and item labels come back together in the list's own order, which is what
        // the tests compare against.
        return rows(list, R.id.cell_header_label, R.id.cell_history_label);
    }

    private String model(int i) {
        return viewed.get(i).getModelId();
    }

    @Test
    public void todayYesterdayAndEarlierDayLabelsNewestFirst() {
        // Within today, model(0) at +2 s comes before model(1) at +1 s, so newest-first also holds
        // inside a day.
        assertEquals(Arrays.asList("Today", model(0), model(1), yesterday, model(2), earlierDay, model(3)), shown());
    }

    @Test
    public void rowOpensProduct() {
        row(list, R.id.cell_history_label, model(2)).performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), intent.getComponent().getClassName());
        // The id travels in the "argument" extra. The default of −1 makes a missing extra fail the
        // comparison.
        assertEquals((long) viewed.get(2).getId(), intent.getLongExtra("argument", -1));
    }

    @Test
    public void clearAsksCancelKeepsConfirmEmpties() {
        clickMenu(controller.get(), R.id.menu_history_clear);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Clear the list of viewed appliances?",
                ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        dialog.findViewById(R.id.dialog_negative_button).performClick();
        idle(200);
        assertFalse(dialog.isShowing());
        // Seven rows are three headers plus four items, and all four history entries survive the
        // cancel.
        assertEquals(7, shown().size());
        assertEquals(4, PreferencesManager.getHistory().size());

        clickMenu(controller.get(), R.id.menu_history_clear);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        idle(200);
        assertTrue(PreferencesManager.getHistory().isEmpty());
        assertEquals(0, shown().size());
        // Once confirmed, both the history and the list are empty, and the empty-state layout is
        // shown instead.
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.history_empty_layout).getVisibility());
    }
}
