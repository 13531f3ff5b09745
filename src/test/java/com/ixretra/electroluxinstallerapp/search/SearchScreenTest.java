/*
 * Drives SearchActivity under Robolectric: each test types or submits a query in the SearchView,
 * or taps a category or recent row, then reads the Intent the activity started and, for list
 * screens, builds SegueActivity from that Intent and checks its RecyclerView. Results arrive
 * asynchronously, so they are awaited with waitFor, which drains the main looper and sleeps 25 ms
 * per round for up to 200 rounds. Paging is checked by scrollToNextPage, which expects a footer
 * row of view type 1 after a scroll and then item rows of type 0 once the next page lands.
 */
package com.ixretra.electroluxinstallerapp.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixretra.electroluxinstallerapp.R;
import com.ixretra.electroluxinstallerapp.TestCatalogue;
import com.ixretra.electroluxinstallerapp.TestServer;
import com.ixretra.electroluxinstallerapp.backend.PreferencesManager;
import com.ixretra.electroluxinstallerapp.scene.product.ProductActivity;
import com.ixretra.electroluxinstallerapp.scene.search.SearchActivity;
import com.ixretra.electroluxinstallerapp.scene.search.segue.SegueActivity;
import com.ixretra.electroluxinstallerapp.scene.search.segue.SegueFragment;
import com.ixretra.electroluxinstallerapp.utility.CustomFont;
import com.ixretra.electroluxinstallerapp.utility.SearchSuggestionsProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The search screen and the lists it leads to, against the stand-in catalogue. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {

    private ActivityController<SearchActivity> controller;
    private SearchActivity search;
    private SearchView field;

    @Before
    public void setUp() throws Exception {
        // Both calls run before the activity is built, so its first load sees the catalogue and an
        // empty history; the recent-list test relies on its header starting GONE.
        TestCatalogue.load();
        PreferencesManager.flushHistory();
        controller = Robolectric.buildActivity(SearchActivity.class).setup();
        search = controller.get();
        field = search.findViewById(R.id.search_searchview);
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void typingPartOfAModelShowsSuggestions() throws Exception {
        // Passing false leaves the query unsubmitted, so only the suggestion adapter reacts and no
        // Intent is started.
        field.setQuery("zdt", false);
        final CursorAdapter suggestions = field.getSuggestionsAdapter();
        // The adapter's cursor fills later; reading it before this wait could find no rows.
        waitFor(() -> suggestions.getCount() > 0);

        List<String> labels = new ArrayList<>();
        Cursor cursor = suggestions.getCursor();
        while (cursor.moveToNext()) {
            labels.add(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
            assertEquals(R.drawable.icon_search_hit, cursor.getInt(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_ICON_1)));
        }
        // The list must equal this one exactly, so both the order and the count of six rows are
        // checked.
        assertEquals(Arrays.asList("ZDT6122X", "ZDT6166LO", "ZDT6203W", "ZDT6240X", "ZDT6284LO", "ZDT6321W"), labels);
    }

    @Test
    public void submittedQueryIsSavedAndListsMatchesTypedPartSemiboldTenAPage() throws Exception {
        // Passing true submits; the query is expected as both the "title" and the "search" extra
        // of the SegueActivity Intent.
        field.setQuery("911", true);
        Intent intent = nextStarted(SegueActivity.class);
        assertEquals("911", intent.getStringExtra("title"));
        assertEquals("911", intent.getStringExtra("search"));
        // The submitted query reaches the saved suggestions asynchronously, so it is polled for
        // rather than read once.
        waitFor(() -> recentQueries().contains("911"));

        // A text search is expected to show 10 rows per page, against 20 for a category list.
        RecyclerView list = startSegue(intent, 10);
        TextView label = list.getChildAt(1).findViewById(R.id.cell_saved_group_label);
        assertEquals("911 502 014", label.getText().toString());
        Spanned text = (Spanned) label.getText();
        // Worked example: the label "911 502 014" has 11 characters; the semibold span covers 0 to
        // 3, exactly the typed "911", and the regular span ends at 11, the end of the label.
        assertEquals(0, text.getSpanStart(CustomFont.getSemiboldTypefaceSpan()));
        assertEquals(3, text.getSpanEnd(CustomFont.getSemiboldTypefaceSpan()));
        assertEquals(11, text.getSpanEnd(CustomFont.getRegularTypefaceSpan()));

        // A second page of 10 brings the list from 10 rows to 20.
        scrollToNextPage(list, 20);
    }

    @Test
    public void aPageArrivingAfterTheListIsLeftIsDropped() {
        field.setQuery("911", true);
        ActivityController<SegueActivity> segue = Robolectric.buildActivity(SegueActivity.class, nextStarted(SegueActivity.class)).setup();
        SegueFragment list = (SegueFragment) segue.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The activity is destroyed before loadData is handed a page, so the page arrives after
        // the screen is gone; the test has no assertion and passes as long as this call throws
        // nothing.
        segue.pause().stop().destroy();
        list.loadData(new ArrayList<>());
    }

    @Test
    public void fullPncWithOneMatchOpensThatProduct() {
        // A full nine-digit PNC with a single match skips the list and opens ProductActivity
        // directly, with product id 28 as its argument.
        field.setQuery("911528196", true);
        assertEquals(28L, nextStarted(ProductActivity.class).getLongExtra(ProductActivity.ARGUMENT, -1));
    }

    @Test
    public void categoryListsItsProductsTwentyAPage() throws Exception {
        final RecyclerView categories = search.findViewById(R.id.search_category_recyclerview);
        // The category adapter is set asynchronously; the extra idle then lets the rows be laid
        // out before labels reads them.
        waitFor(() -> categories.getAdapter() != null);
        idle();
        // labels reads only attached children, so all ten categories must be laid out, in this
        // alphabetical order.
        assertEquals(Arrays.asList("Air conditioners", "Coffee machines", "Dishwashers", "Fridge freezers", "Heat pumps",
                "Hobs", "Ovens", "Tumble dryers", "Washer dryers", "Washing machines"), labels(categories));
        View dishwashers = categories.getChildAt(2);
        ImageView icon = dishwashers.findViewById(R.id.cell_saved_group_icon);
        // Robolectric's drawable shadow reports the resource the icon was inflated from.
        assertEquals(R.drawable.icon_dishwasher, shadowOf(icon.getDrawable()).getCreatedFromResId());

        dishwashers.performClick();
        Intent intent = nextStarted(SegueActivity.class);
        assertEquals("Dishwashers", intent.getStringExtra("title"));
        // The default of -1 makes a missing "category" extra fail the check instead of passing as
        // 0.
        assertEquals(1L, intent.getLongExtra("category", -1));

        RecyclerView list = startSegue(intent, 20);
        assertEquals("ESL6100LO", labels(list).get(0));
        // The category's first page holds 20 rows; the next page adds 4, so the count must reach
        // 24.
        scrollToNextPage(list, 24);
    }

    @Test
    public void applianceViewedEarlierAppearsUnderRecentAndOpens() {
        View header = search.findViewById(R.id.search_recent_header);
        RecyclerView recent = search.findViewById(R.id.search_recent_recyclerview);
        assertEquals(View.GONE, header.getVisibility());

        // The recent list is expected to be read again on resume, so the product is recorded first
        // and the activity paused and resumed.
        PreferencesManager.history(28L);
        controller.pause().resume();
        idle();

        assertEquals(View.VISIBLE, header.getVisibility());
        TextView row = recent.getChildAt(0).findViewById(R.id.cell_history_label);
        assertEquals("EW6F4822AB", row.getText().toString());
        recent.getChildAt(0).performClick();
        assertEquals(28L, nextStarted(ProductActivity.class).getLongExtra(ProductActivity.ARGUMENT, -1));
    }

    @Test
    public void emptyQueryOpensNothingAndNoMatchLeavesTheEmptyView() throws Exception {
        field.setQuery("", true);
        // An empty submit must start no activity at all.
        assertNull(shadowOf(search).getNextStartedActivity());

        field.setQuery("XYZ", true);
        SegueActivity segue = Robolectric.buildActivity(SegueActivity.class, nextStarted(SegueActivity.class)).setup().get();
        // There is no condition to wait on when nothing matches, so the loop idles for a fixed 20
        // rounds of 25 ms, about half a second, before checking the empty view.
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(25);
        }
        assertEquals(View.VISIBLE, segue.findViewById(R.id.segue_empty_layout).getVisibility());
        assertEquals(View.GONE, segue.findViewById(R.id.segue_recyclerview).getVisibility());
    }

    /**
     * Builds SegueActivity from the given Intent, waits until its adapter holds exactly rows
     * items, lays the rows out and checks the empty view is hidden.
     */
    private RecyclerView startSegue(Intent intent, int rows) throws Exception {
        SegueActivity segue = Robolectric.buildActivity(SegueActivity.class, intent).setup().get();
        final RecyclerView list = segue.findViewById(R.id.segue_recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        idle();
        assertEquals(View.GONE, segue.findViewById(R.id.segue_empty_layout).getVisibility());
        return list;
    }

    /** A scroll down shows the loading footer, which the next page then replaces. */
    private void scrollToNextPage(final RecyclerView list, int rows) throws Exception {
        final RecyclerView.Adapter<?> adapter = list.getAdapter();
        int before = adapter.getItemCount();
        // A scroll well past the end is expected to make the list request its next page and append
        // a footer.
        list.scrollBy(0, 10000);
        // Tasks run one at a time, up to 100, stopping as soon as the count changes, so the footer
        // is seen before the next page replaces it; idle() could run both at once.
        for (int i = 0; i < 100 && adapter.getItemCount() == before; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The footer is one extra row at index before, e.g. row 10 in a list of 10 items, with
        // view type 1.
        assertEquals(before + 1, adapter.getItemCount());
        assertEquals(1, adapter.getItemViewType(before));
        // Laid out at once, before the next page can arrive: the footer's spinner turns.
        list.scrollToPosition(before);
        // Measuring and laying out by hand at the current size binds the footer row at once
        // instead of on a later frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        TextView footer = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.cell_segue_load_label);
        assertTrue(((AnimationDrawable) footer.getCompoundDrawables()[0]).isRunning());

        waitFor(() -> adapter.getItemCount() == rows);
        // Worked example: 10 rows plus the footer make 11; the next page of 10 replaces the
        // footer, giving 20, and the last row is again an item of type 0.
        assertEquals(0, adapter.getItemViewType(rows - 1));
    }

    private Intent nextStarted(Class<?> screen) {
        // Robolectric removes the Intent from its queue as it returns it, so each call sees the
        // next started activity.
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private List<String> recentQueries() {
        // Reads the saved queries through the suggestions provider's standard suggestion-query URI
        // and collects its text-1 column.
        Uri uri = Uri.parse("content://" + SearchSuggestionsProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY);
        Cursor cursor = search.getContentResolver().query(uri, null, " ?", new String[]{""}, null);
        List<String> queries = new ArrayList<>();
        while (cursor.moveToNext()) {
            queries.add(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        }
        cursor.close();
        return queries;
    }

    private static List<String> labels(RecyclerView list) {
        List<String> labels = new ArrayList<>();
        // Only attached children are read, not every adapter item, so rows scrolled off screen are
        // left out.
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.cell_saved_group_label)).getText().toString());
        }
        return labels;
    }

    private static void idle() {
        // Runs every task queued on the main looper that is due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 200 rounds of 25 ms, about five seconds; the condition is checked once more
        // afterwards, so a timeout fails the assertion rather than returning quietly.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            idle();
            Thread.sleep(25);
        }
        assertTrue(condition.call());
    }
}
