/*
 * Builds the search screen inside the shared fragment-and-toolbar layout: first a toolbar with the
 * search title and an up arrow, then the fragment, then its presenters. onCreate reuses a
 * SearchFragment the fragment manager already holds and adds a new one only when there is none. It
 * creates both presenters anew on every onCreate, including after recreation. The up arrow is
 * routed to the back action.
 */
package com.ixretra.electroluxinstallerapp.scene.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.ixretra.electroluxinstallerapp.Injection;
import com.ixretra.electroluxinstallerapp.R;
import com.ixretra.electroluxinstallerapp.scene.search.simpleHistory.SimpleHistoryPresenter;

/**
 * Hosts the search screen: a SearchFragment with its SearchPresenter for the query and the
 * categories, and a SimpleHistoryPresenter for the recently viewed appliances.
 */
public class SearchActivity extends AppCompatActivity {

    private SearchFragment mSearchFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_toolbar);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);

        if (toolbarTitle != null) {
            toolbarTitle.setText(R.string.search_header);
        }

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // After rotation or a restore, the fragment manager already holds the fragment in
        // content_frame; adding another would stack a second copy.
        mSearchFragment = (SearchFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (mSearchFragment == null) {
            mSearchFragment = SearchFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, mSearchFragment).commit();
        }

        // Both presenters register themselves with the fragment
        new SearchPresenter(Injection.provideCategoryRepository(), Injection.provideProductRepository(), mSearchFragment);
        new SimpleHistoryPresenter(Injection.provideProductRepository(), mSearchFragment);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up behaves like back, finishing this screen rather than starting a parent
                // screen.
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
