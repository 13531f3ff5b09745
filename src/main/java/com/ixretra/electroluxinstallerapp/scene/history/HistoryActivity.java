/*
 * Hosts the history screen. It sets up a toolbar with a fixed title and an up button, puts a
 * HistoryFragment in the content frame, and binds a new HistoryPresenter to it, which hands itself
 * to the fragment.
 */
package com.ixretra.electroluxinstallerapp.scene.history;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.ixretra.electroluxinstallerapp.Injection;
import com.ixretra.electroluxinstallerapp.R;

public class HistoryActivity extends AppCompatActivity {

    private HistoryFragment mHistoryFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_toolbar);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);

        if (toolbar != null) {
            toolbar.showOverflowMenu();
        }

        if (toolbarTitle != null) {
            toolbarTitle.setText(R.string.history_header);
        }

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // After a recreation, such as a rotation, the fragment manager already holds the fragment,
        // so it is reused instead of being added a second time.
        mHistoryFragment = (HistoryFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);

        if (mHistoryFragment == null) {
            mHistoryFragment = HistoryFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, mHistoryFragment).commit();
        }

        // The presenter is held only through the fragment's reference, set in the presenter's
        // constructor. It has to exist before the fragment's onResume calls loadHistory, which
        // this ordering in onCreate ensures.
        new HistoryPresenter(Injection.provideProductRepository(), mHistoryFragment);
    }
}
