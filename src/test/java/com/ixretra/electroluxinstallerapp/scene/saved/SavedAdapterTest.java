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

/** SavedAdapter's selection, two-phase delete, revert and confirm (package-private class). */
@RunWith(RobolectricTestRunner.class)
public class SavedAdapterTest {

    private SavedAdapter adapter = new SavedAdapter();
    private FrameLayout parent;

    @Before
    public void setUp() {
        PreferencesManager.resetAll();
        for (long id = 1; id <= 3; id++) {
            PreferencesManager.save(id, true);
        }
        parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Group "Hobs": models A (1), B (2); group "Ovens": model C (3).
        adapter.setData(Arrays.asList(section("Hobs", 1, 2), section("Ovens", 3)));
        adapter.setEditMode(true);
    }

    private static Section<Appliance> section(String title, long... ids) {
        Section<Appliance> section = new Section<>("", title);
        for (long id : ids) {
            Appliance appliance = new Appliance();
            appliance.id = id;
            appliance.model = String.valueOf((char) ('A' + id - 1));
            section.add(appliance);
        }
        return section;
    }

    private void tap(int group, int child) {
        adapter.getChildView(group, child, false, null, parent).findViewById(R.id.cell_child_checkbox).performClick();
    }

    private List<String> models() {
        List<String> models = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                models.add(adapter.getChild(g, c).model);
            }
        }
        return models;
    }

    @Test
    public void selectionCountFollowsTapsAcrossGroupsAndResetsWithMode() {
        tap(0, 1);
        tap(1, 0);
        assertEquals("2 selected", adapter.getSelectedCopy());
        tap(1, 0);
        assertEquals(1, adapter.getSelectionCount());
        adapter.selectAll();
        assertEquals(3, adapter.getSelectionCount());
        adapter.setEditMode(false);
        assertEquals(0, adapter.getSelectionCount());
    }

    @Test
    public void deleteRemovesRowsAndEmptiedGroupRevertRestores() {
        tap(0, 0);
        tap(1, 0);
        adapter.deleteSelection();
        assertEquals("2 deleted", adapter.getDeletedCopy());
        assertEquals(1, adapter.getGroupCount());
        assertEquals(Arrays.asList("B"), models());

        adapter.revertSelection();
        assertEquals(Arrays.asList("A", "B", "C"), models());
        adapter.confirmDeletion();
        assertEquals(new HashSet<>(Arrays.asList(1L, 2L, 3L)), PreferencesManager.getSaved());
    }

    @Test
    public void rowsCheckedBottomUpAreAllDeletedAndConfirmed() {
        tap(0, 1);
        tap(0, 0);
        adapter.deleteSelection();
        assertEquals(Arrays.asList("C"), models());
        adapter.confirmDeletion();
        assertEquals(new HashSet<>(Arrays.asList(3L)), PreferencesManager.getSaved());
    }
}
