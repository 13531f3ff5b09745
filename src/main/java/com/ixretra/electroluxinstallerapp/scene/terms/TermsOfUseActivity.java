/*
 * Hosts the terms of use screen: a toolbar with a fixed title and an up button, and a
 * TermsOfUseFragment in the content frame.
 */
package com.ixretra.electroluxinstallerapp.scene.terms;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.ixretra.electroluxinstallerapp.R;

public class TermsOfUseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout with a toolbar and a content frame, which this activity fills with the terms
        // fragment.
        setContentView(R.layout.activity_fragment_toolbar);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);

        // The title text is set only when a toolbarTitle view is found in the layout.
        if (toolbarTitle != null) {
            toolbarTitle.setText(R.string.support_terms_of_use);
        }

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The action bar's own title is hidden, so the only title shown is the one in the
            // toolbarTitle view.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // After recreation the fragment manager restores the existing fragment into content_frame,
        // so a new one is added only when the frame is empty; without this check, fragments would
        // pile up.
        if (getSupportFragmentManager().findFragmentById(R.id.content_frame) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, TermsOfUseFragment.newInstance()).commit();
        }
    }
}
