/*
 * Drives the real saved screen under Robolectric, with three products saved from the two largest
 * catalogue categories. Setup picks the products, saves them and opens the screen. Each test then
 * taps rows and menu items through the helpers in Screen, letting the main looper run after each
 * step. Persistence is checked by destroying the activity and opening a new one against the same
 * preferences.
 */
package com.ixretra.electroluxinstallerapp.saved;

import static com.ixretra.electroluxinstallerapp.saved.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixretra.electroluxinstallerapp.R;
import com.ixretra.electroluxinstallerapp.TestCatalogue;
import com.ixretra.electroluxinstallerapp.backend.PreferencesManager;
import com.ixretra.electroluxinstallerapp.backend.model.db.Product;
import com.ixretra.electroluxinstallerapp.scene.product.ProductActivity;
import com.ixretra.electroluxinstallerapp.scene.saved.SavedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.*;

/** The saved screen with three appliances saved from two categories. */
@RunWith(RobolectricTestRunner.class)
public class SavedScreenTest {

    /**
     * The first two products of the largest category and the first product of the next largest
     * one.
     */
    private Product pair1, pair2, single;
    private String pairTitle, singleTitle;
    private ActivityController<SavedActivity> controller;
    private ExpandableListView list;

    @Before
    public void setUp() {
        TestCatalogue.load();
        List<List<Product>> categories = new ArrayList<>(productsByCategory().values());
        // Sorts by size, largest first, so the first category has at least two products for the
        // pair, as long as the catalogue has one that large.
        Collections.sort(categories, (a, b) -> b.size() - a.size());
        pair1 = categories.get(0).get(0);
        pair2 = categories.get(0).get(1);
        single = categories.get(1).get(0);
        pairTitle = pair1.getProductCategory().getCategory().getTitle();
        singleTitle = single.getProductCategory().getCategory().getTitle();
        for (Product product : Arrays.asList(pair1, pair2, single)) {
            PreferencesManager.save(product.getId(), true);
        }
        open();
    }

    private void open() {
        controller = Robolectric.buildActivity(SavedActivity.class).setup();
        // Lets the screen's posted loading work run before the list is read.
        idle(200);
        list = controller.get().findViewById(R.id.saved_expandableListView);
    }

    private List<String> shown() {
        // Group and child labels come back together in on-screen order, so a group's title is
        // followed by its children's models whenever it is expanded.
        return rows(list, R.id.cell_saved_group_label, R.id.cell_child_label);
    }

    private String text(int id) {
        return ((TextView) controller.get().getWindow().getDecorView().findViewById(id)).getText().toString();
    }

    private void edit(int... items) {
        clickMenu(controller.get(), R.id.menu_saved_edit);
        for (int item : items) {
            clickMenu(controller.get(), item);
        }
    }

    private void check(Product product) {
        // Taps the checkbox in the row that shows the product's model, selecting that row in edit
        // mode.
        row(list, R.id.cell_child_label, product.getModelId()).findViewById(R.id.cell_child_checkbox).performClick();
    }

    @Test
    public void groupsInOrderExpandToModelsAndOpenProduct() {
        List<String> groups = new ArrayList<>(Arrays.asList(pairTitle, singleTitle));
        // Groups are expected in title order, matching the ordering of Section.
        Collections.sort(groups);
        assertEquals(groups, shown());

        View group = row(list, R.id.cell_saved_group_label, pairTitle);
        list.performItemClick(group, list.getPositionForView(group), 0);
        idle(200);
        // Expanding the pair's group puts its two models right after its title, and the other
        // group stays collapsed.
        groups.addAll(groups.indexOf(pairTitle) + 1, Arrays.asList(pair1.getModelId(), pair2.getModelId()));
        assertEquals(groups, shown());

        View child = row(list, R.id.cell_child_label, pair2.getModelId());
        list.performItemClick(child, list.getPositionForView(child), 0);
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), intent.getComponent().getClassName());
        // The product screen receives the product id in the "argument" extra.
        assertEquals((long) pair2.getId(), intent.getLongExtra("argument", -1));
    }

    @Test
    public void editMenuCountsCheckedRowsAndSelectAllChecksEveryRow() {
        edit();
        // Edit mode shows all five rows (two groups plus three models), so every group is
        // expanded.
        assertEquals(5, shown().size());
        assertEquals("0 selected", text(R.id.toolbar_title));
        check(single);
        assertEquals("1 selected", text(R.id.toolbar_title));

        clickMenu(controller.get(), R.id.menu_saved_context_select_all);
        // Only products are counted, so select all gives 3 rather than 5.
        assertEquals("3 selected", text(R.id.toolbar_title));
        for (View box : find(list, CheckBox.class)) {
            assertTrue(((CheckBox) box).isChecked());
        }
    }

    @Test
    public void deleteShowsUndoBarAndUndoRestores() {
        edit(R.id.menu_saved_context_select_all, R.id.menu_saved_context_delete);
        assertEquals("3 deleted", text(R.id.snackbar_text));
        // With every product deleted, both groups are gone and the empty layout is shown.
        assertEquals(0, shown().size());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.saved_empty_layout).getVisibility());

        controller.get().getWindow().getDecorView().findViewById(R.id.snackbar_action).performClick();
        idle(500);
        // Undo brings back the two group rows, which are collapsed again because edit mode has
        // ended.
        assertEquals(2, shown().size());
        controller.pause().stop().destroy();
        // Destroying the activity does not commit the undone delete, so all three stay saved.
        assertEquals(3, PreferencesManager.getSaved().size());
    }

    @Test
    public void deleteLeftToTimeOutStaysDeleted() {
        edit();
        check(single);
        clickMenu(controller.get(), R.id.menu_saved_context_delete);
        assertEquals("1 deleted", text(R.id.snackbar_text));

        // Running the looper for six seconds lets the undo bar time out and commit the delete.
        idle(6000);
        assertEquals(new HashSet<>(Arrays.asList(pair1.getId(), pair2.getId())), PreferencesManager.getSaved());
        controller.pause().stop().destroy();
        open();
        assertEquals(Collections.singletonList(pairTitle), shown());
    }

    @Test
    public void undoAfterACommittedDeleteRestoresOnlyTheListBeforeTheLastDelete() {
        edit();
        check(single);
        clickMenu(controller.get(), R.id.menu_saved_context_delete);
        idle(6000);
        edit();
        check(pair1);
        clickMenu(controller.get(), R.id.menu_saved_context_delete);
        controller.get().getWindow().getDecorView().findViewById(R.id.snackbar_action).performClick();
        idle(500);
        assertEquals(Collections.singletonList(pairTitle), shown());
        controller.pause().stop().destroy();
        open();
        assertEquals(Collections.singletonList(pairTitle), shown());
    }

    @Test
    public void deleteThenLeavingTheScreenStaysDeleted() {
        edit(R.id.menu_saved_context_select_all, R.id.menu_saved_context_delete);
        // Leaving while the undo bar is still up counts as confirming the delete.
        controller.pause().stop().destroy();
        open();
        assertEquals(0, shown().size());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.saved_empty_layout).getVisibility());
    }
}
