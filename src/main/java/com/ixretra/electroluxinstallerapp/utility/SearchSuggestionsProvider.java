/*
 * Supplies search suggestions. When the typed text is non-empty, it returns product labels from
 * the product repository that match the text. Otherwise it falls back to the recent queries that
 * the base provider has saved.
 */
package com.ixretra.electroluxinstallerapp.utility;

import android.app.SearchManager;
import android.content.SearchRecentSuggestionsProvider;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.ixretra.electroluxinstallerapp.Injection;
import com.ixretra.electroluxinstallerapp.R;
import com.ixretra.electroluxinstallerapp.backend.model.view.SearchHolder;

import java.util.List;

/**
 * Returns suggestion for Searchview
 */
public class SearchSuggestionsProvider extends SearchRecentSuggestionsProvider {

    /**
     * Saved queries are found only when SearchRecentSuggestions uses these same authority and mode
     * values.
     */
    public final static String AUTHORITY = "com.ixretra.electroluxinstallerapp.SearchSuggestionsProvider";
    public final static int MODE = DATABASE_MODE_QUERIES;

    public SearchSuggestionsProvider() {
        // The base class needs setupSuggestions before any query, which is why the call sits in
        // the constructor.
        setupSuggestions(AUTHORITY, MODE);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        // The typed text arrives as the first selection argument; a null, missing or empty value
        // leads to the recent-history branch.
        if (selectionArgs != null && selectionArgs.length > 0 && selectionArgs[0].length() > 0) {
            String query = selectionArgs[0];
            List<SearchHolder> productsContaining = Injection.provideProductRepository().getProductsContaining(query);

            MatrixCursor cursor = new MatrixCursor(new String[]{
                    BaseColumns._ID,
                    SearchManager.SUGGEST_COLUMN_TEXT_1,
                    SearchManager.SUGGEST_COLUMN_ICON_1
            });

            // Each row's _ID is its list index, so three hits get the ids 0, 1 and 2. Every row
            // uses the same search-hit icon.
            for (int i = 0; i < productsContaining.size(); i++) {
                SearchHolder searchHolder = productsContaining.get(i);
                cursor.addRow(new Object[]{i, searchHolder.getSearchLabel(), R.drawable.icon_search_hit});
            }
            return cursor;
        }


        return super.query(uri, projection, selection, selectionArgs, sortOrder);

    }
}
