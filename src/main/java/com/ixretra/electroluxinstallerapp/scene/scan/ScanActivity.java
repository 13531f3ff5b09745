/*
 * Hosts the barcode scanner screen. It sets up a toolbar with a fixed title and an up button, puts
 * a ScanFragment in the content frame, and binds a new ScanPresenter to it, which hands itself to
 * the fragment.
 */
package com.ixretra.electroluxinstallerapp.scene.scan;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.ixretra.electroluxinstallerapp.Injection;
import com.ixretra.electroluxinstallerapp.R;

public class ScanActivity extends AppCompatActivity {

    private ScanFragment mScanFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_toolbar);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);

        if (toolbarTitle != null) {
            toolbarTitle.setText(R.string.scan_header);
        }

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // A recreated activity finds its fragment in the fragment manager and reuses it.
        mScanFragment = (ScanFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);

        if (mScanFragment == null) {
            mScanFragment = ScanFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, mScanFragment).commit();
        }

        // The presenter must be set before the fragment's onCreateView asks it to check the
        // camera permission.
        new ScanPresenter(Injection.provideProductRepository(), mScanFragment);
    }
}
