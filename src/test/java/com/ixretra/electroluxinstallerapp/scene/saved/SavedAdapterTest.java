/*
 * Tests the saved screen's adapter directly, without an activity, over two groups holding three
 * saved appliances. Checkbox taps go through child views the adapter builds, just as the list
 * would create them. Deletion has two phases: deleteSelection removes rows from the adapter, and
 * then revertSelection restores them or confirmDeletion writes the removal to preferences.
 * Preferences are reset first so the saved set holds exactly the three ids.
 */
package com.ixretra.electroluxinstallerapp.scene.saved;

import static org.junit.Assert.*;

import android.widget.FrameLayout;

import com.ixretra.electroluxinstallerapp.R;
import com.ixretra.electroluxinstallerapp.backend.PreferencesManager;
import com.ixretra.electroluxinstallerapp.backend.model.view.Appliance;
import com.ixretra.electroluxinstallerapp.backend.model.view.Section;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.*;

/** SavedAdapter (package-private): selection count, two-phase delete, revert and confirm. */
@RunWith(RobolectricTestRunner.class)
public class SavedAdapterTest {

    /**
     * JUnit builds a new test instance for each test, so every test gets a fresh adapter.
     */
    private SavedAdapter adapter = new SavedAdapter();

    @Before
    public void setUp() {
        PreferencesManager.resetAll();
        // Group "Hobs": A (id 1), B (2); group "Ovens": C (3); all saved.
        List<Section<Appliance>> data = Arrays.asList(new Section<Appliance>("Hobs"), new Section<Appliance>("Ovens"));
        for (long id = 1; id <= 3; id++) {
            Appliance appliance = new Appliance();
            appliance.id = id;
            // Id 1 gives model "A", 2 gives "B" and 3 gives "C".
            appliance.model = "" + (char) ('A' + id - 1);
            data.get(id < 3 ? 0 : 1).add(appliance);
            PreferencesManager.save(id, true);
        }
        adapter.setData(data);
        // Edit mode is on before any tap so the child rows show checkboxes that select.
        adapter.setEditMode(true);
    }

    /** Taps the checkbox of a child row as the list shows it. */
    private void tap(int group, int child) {
        // Passing null as the convert view makes the adapter build a new row each time, so the tap
        // reaches the adapter's own click handling.
        adapter.getChildView(group, child, false, null, new FrameLayout(RuntimeEnvironment.getApplication()))
                .findViewById(R.id.cell_child_checkbox).performClick();
    }

    /**
     * Concatenates child models in display order, so "ABC" means every row is back in its original
     * place.
     */
    private String models() {
        String models = "";
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) models += adapter.getChild(g, c).model;
        }
        return models;
    }

    @Test
    public void selectionCountFollowsTapsAcrossGroupsAndResetsWithMode() {
        tap(0, 1);
        tap(1, 0);
        assertEquals("2 selected", adapter.getSelectedCopy());
        // Tapping the same row again clears it, leaving one selected.
        tap(1, 0);
        assertEquals(1, adapter.getSelectionCount());
        adapter.selectAll();
        assertEquals(3, adapter.getSelectionCount());
        adapter.setEditMode(false);
        // Leaving edit mode clears the selection.
        assertEquals(0, adapter.getSelectionCount());
    }

    @Test
    public void deleteRemovesRowsAndEmptiedGroupRevertRestores() {
        tap(0, 0);
        tap(1, 0);
        adapter.deleteSelection();
        assertEquals("2 deleted", adapter.getDeletedCopy());
        assertEquals("B", models());
        // Deleting C empties "Ovens", so that group goes too.
        assertEquals(1, adapter.getGroupCount());

        adapter.revertSelection();
        assertEquals("ABC", models());
        adapter.confirmDeletion();
        // After a revert, confirming removes nothing from the saved set.
        assertEquals(new HashSet<>(Arrays.asList(1L, 2L, 3L)), PreferencesManager.getSaved());
    }

    @Test
    public void rowsCheckedBottomUpAreAllDeletedAndConfirmed() {
        // Checking index 1 before index 0 makes sure the delete still removes both rows.
        tap(0, 1);
        tap(0, 0);
        adapter.deleteSelection();
        assertEquals("C", models());
        adapter.confirmDeletion();
        assertEquals(Collections.singleton(3L), PreferencesManager.getSaved());
    }
}
