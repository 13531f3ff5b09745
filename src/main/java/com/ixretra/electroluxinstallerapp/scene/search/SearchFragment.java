/*
 * Search screen view that SearchPresenter drives, and that also acts as the SimpleHistoryManager
 * view for recently viewed appliances. onCreateView builds two lists and a search field. A
 * submitted query is saved to the recent-suggestions provider and passed to the presenter's
 * search, and picking a suggestion submits that suggestion's text. Both presenters must be set
 * before onActivityCreated and onResume, because those call start and loadHistory on them. The
 * presenters call back into loadCategories, loadSimpleHistoryData and the navigation methods,
 * which start ProductActivity or SegueActivity with an id, a title or a query as extras.
 */
package com.ixretra.electroluxinstallerapp.scene.search;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FilterQueryProvider;

import com.ixretra.electroluxinstallerapp.R;
import com.ixretra.electroluxinstallerapp.backend.DataConverter;
import com.ixretra.electroluxinstallerapp.backend.model.db.Category;
import com.ixretra.electroluxinstallerapp.backend.model.view.Appliance;
import com.ixretra.electroluxinstallerapp.scene.product.ProductActivity;
import com.ixretra.electroluxinstallerapp.scene.search.segue.SegueActivity;
import com.ixretra.electroluxinstallerapp.scene.search.simpleHistory.SimpleHistoryAdapter;
import com.ixretra.electroluxinstallerapp.scene.search.simpleHistory.SimpleHistoryManager;
import com.ixretra.electroluxinstallerapp.scene.search.simpleHistory.SimpleHistoryPresenter;
import com.ixretra.electroluxinstallerapp.utility.OnValueClickListener;
import com.ixretra.electroluxinstallerapp.utility.SearchSuggestionsProvider;
import com.ixretra.electroluxinstallerapp.utility.manager.TrackingManager;
import com.ixretra.electroluxinstallerapp.widgets.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * The search field with suggestions from SearchSuggestionsProvider, the recently viewed
 * appliances and the categories.
 */
public class SearchFragment extends Fragment implements SimpleHistoryManager {

    /**
     * Content URI of the suggestions provider's query path, which the filter query provider below
     * queries with the typed text.
     */
    private static final Uri SUGGESTIONS_URI = Uri.parse("content://" + SearchSuggestionsProvider.AUTHORITY
            + "/" + SearchManager.SUGGEST_URI_PATH_QUERY);

    private SearchPresenter mPresenter;
    private SimpleHistoryPresenter mSimpleHistoryPresenter;

    private SearchView mSearchView;
    private View mRecentHeader;
    private RecyclerView mRecentRecyclerView;
    private RecyclerView mCategoryRecyclerView;

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    public void setPresenter(SearchPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setSimpleHistoryPresenter(SimpleHistoryPresenter simpleHistoryPresenter) {
        mSimpleHistoryPresenter = simpleHistoryPresenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_search, container, false);

        mRecentHeader = root.findViewById(R.id.search_recent_header);
        mRecentRecyclerView = (RecyclerView) root.findViewById(R.id.search_recent_recyclerview);
        mCategoryRecyclerView = (RecyclerView) root.findViewById(R.id.search_category_recyclerview);

        // Both lists get the same vertical layout and dividers, and nested scrolling is turned off
        // so neither list scrolls on its own inside its parent.
        for (RecyclerView recyclerView : new RecyclerView[]{mRecentRecyclerView, mCategoryRecyclerView}) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext()));
            recyclerView.setNestedScrollingEnabled(false);
        }

        mSearchView = (SearchView) root.findViewById(R.id.search_searchview);
        setUpSuggestions();
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The query is stored in the recent-suggestions store before the search runs, so
                // it can be offered as a suggestion next time; null is passed as the second
                // display line.
                new SearchRecentSuggestions(getContext(), SearchSuggestionsProvider.AUTHORITY, SearchSuggestionsProvider.MODE)
                        .saveRecentQuery(query, null);
                mPresenter.search(query);
                // Clearing focus takes the keyboard and the suggestion list away from the field
                // once the query has been handled.
                mSearchView.clearFocus();
                // Returning true tells SearchView the submit was handled, so it does not run its
                // own default search action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to SearchView's default handling, which filters
                // the suggestions adapter.
                return false;
            }
        });

        return root;
    }

    /**
     * The field filters the suggestions adapter as the user types; each filter run asks the
     * provider, off the main thread, the way the search framework does.
     */
    private void setUpSuggestions() {
        // The adapter starts without a cursor and reuses the category cell, putting the suggestion
        // text and icon columns into its label and icon views; flag 0 turns off automatic requery.
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(getContext(), R.layout.cell_search_category, null,
                new String[]{SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_ICON_1},
                new int[]{R.id.cell_saved_group_label, R.id.cell_saved_group_icon}, 0);
        adapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                // A null constraint becomes an empty string, so the selection argument array never
                // holds null.
                return getContext().getContentResolver().query(SUGGESTIONS_URI, null, " ?",
                        new String[]{constraint == null ? "" : constraint.toString()}, null);
            }
        });
        mSearchView.setSuggestionsAdapter(adapter);

        mSearchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                // Moves the adapter's current cursor to the clicked row and submits that row's
                // text through setQuery with submit true, so the click takes the same path as a
                // typed query in onQueryTextSubmit.
                Cursor cursor = mSearchView.getSuggestionsAdapter().getCursor();
                cursor.moveToPosition(position);
                mSearchView.setQuery(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)), true);
                // Returning true keeps SearchView from applying its own handling of the suggestion
                // click.
                return true;
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Categories are requested once the view exists, because the presenter's callback fills
        // mCategoryRecyclerView through loadCategories.
        mPresenter.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so an appliance viewed meanwhile shows up on return.
        mSimpleHistoryPresenter.loadHistory();

        // The screen view is tracked on every resume, not only on first creation.
        TrackingManager.getInstance(getActivity()).track(TrackingManager.SCREEN_SEARCH);
    }

    /**
     * Categories arrive on the database's thread.
     */
    public void loadCategories(final List<Category> categories) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each call installs a new adapter that replaces the previous list as a whole, and
                // a tap goes back to the presenter, which chooses the screen to open.
                mCategoryRecyclerView.setAdapter(new SearchCategoryAdapter(categories, new OnValueClickListener<Category>() {
                    @Override
                    public void onClick(Category category) {
                        mPresenter.onCategoryClicked(category);
                    }
                }));
            }
        });
    }

    @Override
    public void loadSimpleHistoryData(List<Appliance> appliances) {
        // A null history is shown as an empty list, which also hides the recent header.
        if (appliances == null) {
            appliances = new ArrayList<>();
        }
        mRecentHeader.setVisibility(appliances.isEmpty() ? View.GONE : View.VISIBLE);
        mRecentRecyclerView.setAdapter(new SimpleHistoryAdapter(appliances, new OnValueClickListener<Appliance>() {
            @Override
            public void onClick(Appliance appliance) {
                mSimpleHistoryPresenter.onItemClicked(appliance);
            }
        }));
    }

    @Override
    public void viewSimpleHistoryAppliance(long applianceId) {
        // A history tap opens the same product screen that a single search hit opens.
        viewAppliance(applianceId);
    }

    public void viewAppliance(@NonNull long id) {
        Intent intent = new Intent(getActivity(), ProductActivity.class);
        // ProductActivity receives the appliance id under its ARGUMENT key.
        intent.putExtra(ProductActivity.ARGUMENT, id);
        startActivity(intent);
    }

    /**
     * Opens the segue screen with the query as both its title and its search term.
     */
    public void showSearch(String query) {
        Intent intent = new Intent(getActivity(), SegueActivity.class);
        intent.putExtra(DataConverter.ARGUMENT_TITLE, query);
        intent.putExtra(DataConverter.ARGUMENT_SEARCH, query);
        startActivity(intent);
    }

    /**
     * Opens the same segue screen, titled with the category and carrying the category id instead
     * of a query.
     */
    public void showCategory(String title, long categoryId) {
        Intent intent = new Intent(getActivity(), SegueActivity.class);
        intent.putExtra(DataConverter.ARGUMENT_TITLE, title);
        intent.putExtra(DataConverter.ARGUMENT_CATEGORY, categoryId);
        startActivity(intent);
    }
}
