package com.ixretra.electroluxinstallerapp.saved;

import static org.junit.Assert.*;

import com.ixretra.electroluxinstallerapp.backend.PreferencesManager;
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
        PreferencesManager.resetAll();
    }

    private static Map<String, ?> stored() {
        return PreferencesManager.getSharedPreferences().getAll();
    }

    @Test
    public void sectionsGroupByExactTitleAndSortByTitle() {
        List<Section<Appliance>> sections = new ArrayList<>();
        sections.add(new Section<Appliance>("oven", "Ovens"));
        sections.add(new Section<Appliance>("hob", "Hobs"));

        assertSame(sections.get(0), new Section<Appliance>("Ovens").getFromCollection(sections));
        assertNull(new Section<Appliance>("ovens").getFromCollection(sections));
        Collections.sort(sections);
        assertEquals("Hobs", sections.get(0).label);
    }

    @Test
    public void saveKeepsOneEntryPerIdUnsaveAndDeleteRemoveAndAllIsStored() {
        PreferencesManager.save(5L, true);
        PreferencesManager.save(5L, true);
        PreferencesManager.save(6L, true);
        PreferencesManager.save(7L, true);
        assertEquals(3, PreferencesManager.getSaved().size());

        PreferencesManager.save(6L, false);
        assertFalse(PreferencesManager.isApplianceSaved(6L));
        PreferencesManager.deleteSaved(new HashSet<>(Arrays.asList(5L, 9L)));
        assertEquals(new HashSet<>(Arrays.asList(7L)), PreferencesManager.getSaved());
        assertTrue(stored().containsValue("[7]"));

        PreferencesManager.flushSaved();
        assertTrue(stored().containsValue("[]"));
    }

    @Test
    public void historyKeepsLatestViewPerIdAndFlushEmptiesIt() {
        PreferencesManager.history(5L);
        PreferencesManager.getHistory().put(5L, 0L);
        PreferencesManager.history(5L);
        PreferencesManager.history(6L);
        assertEquals(2, PreferencesManager.getHistory().size());
        assertTrue(PreferencesManager.getHistory().get(5L) > 0L);

        PreferencesManager.flushHistory();
        assertTrue(PreferencesManager.getHistory().isEmpty());
        assertTrue(stored().containsValue("{}"));
    }
}
