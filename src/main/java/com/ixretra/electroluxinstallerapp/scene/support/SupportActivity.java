/*
 * Sets up the support screen with a custom toolbar title and a back arrow, places a
 * SupportFragment in the content frame, and attaches a SupportPresenter to that fragment. The
 * presenter registers itself with the fragment, so the fragment can pass clicks to it.
 */
package com.ixretra.electroluxinstallerapp.scene.support;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.ixretra.electroluxinstallerapp.R;

public class SupportActivity extends AppCompatActivity {

    private SupportFragment mSupportFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_toolbar);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);

        // Either view may be missing from the layout, so each one is used only after a null check.
        if (toolbar != null) {
            toolbar.showOverflowMenu();
        }

        if (toolbarTitle != null) {
            toolbarTitle.setText(R.string.support_header);
        }

        // The toolbar must become the action bar first; the getSupportActionBar() calls below
        // configure that toolbar.
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // Disable the default title.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // After recreation the fragment manager already holds the fragment, so it is reused
        // instead of adding a second one to the same frame. A fresh presenter is still attached in
        // either case.
        mSupportFragment = (SupportFragment) getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        if (mSupportFragment == null) {
            mSupportFragment = SupportFragment.newInstance();

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, mSupportFragment)
                    .commit();
        }

        // Create the presenter
        new SupportPresenter(mSupportFragment);
    }

}
