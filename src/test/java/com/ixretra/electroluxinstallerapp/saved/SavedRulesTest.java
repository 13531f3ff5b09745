/*
 * Checks the stored rules that the saved and history screens rely on, calling the preferences
 * manager's static methods directly without opening any screen. Each test starts from cleared
 * preferences and checks both the in-memory lists and the raw values left in shared preferences.
 */
package com.ixretra.electroluxinstallerapp.saved;

import static com.ixretra.electroluxinstallerapp.backend.PreferencesManager.*;
import static org.junit.Assert.*;

import com.ixretra.electroluxinstallerapp.backend.model.view.Appliance;
import com.ixretra.electroluxinstallerapp.backend.model.view.Section;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

/** The rules the saved and history screens rest on: Section grouping and order, the stored lists. */
@RunWith(RobolectricTestRunner.class)
public class SavedRulesTest {

    @Before
    public void setUp() {
        // Clears saved and history state so each test starts from nothing, whatever ran before.
        resetAll();
    }

    private static Map<String, ?> stored() {
        return getSharedPreferences().getAll();
    }

    @Test
    public void sectionsGroupByExactTitleAndSortByTitle() {
        List<Section<Appliance>> sections = new ArrayList<>();
        sections.add(new Section<Appliance>("oven", "Ovens"));
        sections.add(new Section<Appliance>("hob", "Hobs"));

        // The lookup matches on the exact title, so "Ovens" finds the first section while "ovens"
        // in lower case finds none.
        assertSame(sections.get(0), new Section<Appliance>("Ovens").getFromCollection(sections));
        assertNull(new Section<Appliance>("ovens").getFromCollection(sections));
        // Sorting goes by title, so "Hobs" moves ahead of "Ovens".
        Collections.sort(sections);
        assertEquals("Hobs", sections.get(0).label);
    }

    @Test
    public void saveKeepsOneEntryPerIdUnsaveAndDeleteRemoveAndAllIsStored() {
        save(5L, true);
        // Saving id 5 a second time must not add a second entry, which leaves three ids here, not
        // four.
        save(5L, true);
        save(6L, true);
        save(7L, true);
        assertEquals(3, getSaved().size());

        save(6L, false);
        assertFalse(isApplianceSaved(6L));
        // Id 9 was never saved, so it is skipped without error and only 5 is removed.
        deleteSaved(new HashSet<>(Arrays.asList(5L, 9L)));
        assertEquals(new HashSet<>(Arrays.asList(7L)), getSaved());
        // The saved set is written to preferences as a list string, so the single remaining id
        // shows up as "[7]".
        assertTrue(stored().containsValue("[7]"));

        flushSaved();
        assertTrue(stored().containsValue("[]"));
    }

    @Test
    public void historyKeepsLatestViewPerIdAndFlushEmptiesIt() {
        history(5L);
        // Zeroing id 5 through the returned map means the later greater-than-zero check only
        // passes if the next view of 5 writes a new time.
        getHistory().put(5L, 0L);
        history(5L);
        history(6L);
        assertEquals(2, getHistory().size());
        assertTrue(getHistory().get(5L) > 0L);

        flushHistory();
        assertTrue(getHistory().isEmpty());
        assertTrue(stored().containsValue("{}"));
    }
}
