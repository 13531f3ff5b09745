/*
 * Hosts a paged product list for either a category or a search term, showing the title extra in a
 * custom toolbar view that has an up button. Each time it is created, it reuses the fragment
 * already in the content frame or adds a new one built with the search extra. It then builds a
 * presenter that reads the launch intent and binds itself to that fragment.
 */
package com.ixretra.electroluxinstallerapp.scene.search.segue;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.ixretra.electroluxinstallerapp.Injection;
import com.ixretra.electroluxinstallerapp.R;
import com.ixretra.electroluxinstallerapp.backend.DataConverter;

public class SegueActivity extends AppCompatActivity {

    /**
     * Sentinel category id; when the intent carries no category, the presenter gets this value and
     * runs a text search instead.
     */
    public static final long NO_CATEGORY = -1;
    private SegueFragment mSegueFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_toolbar);

        String title = getIntent().getStringExtra(DataConverter.ARGUMENT_TITLE);
        String search = getIntent().getStringExtra(DataConverter.ARGUMENT_SEARCH);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mToolbarTitle = (TextView) findViewById(R.id.toolbarTitle);

        if (mToolbarTitle != null) mToolbarTitle.setText(title);

        setSupportActionBar(mToolbar);
        if (getSupportActionBar()!= null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // After a configuration change the fragment manager restores the earlier fragment, so a
        // new one is added only when none is found.
        mSegueFragment = (SegueFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (mSegueFragment == null) {
           mSegueFragment = SegueFragment.newInstance(search);
           getSupportFragmentManager()
                   .beginTransaction()
                   .add(R.id.content_frame, mSegueFragment)
                   .commit();
        }

        // The presenter registers itself with the fragment
        new SeguePresenter(Injection.provideProductRepository(), getIntent(), mSegueFragment);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow is handled as a back press.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
