/*
 * Hosts the saved-items screen: it sets up the toolbar with a custom title view and up navigation,
 * attaches a SavedFragment in content_frame, and pairs that fragment with a SavedPresenter built
 * from the product repository.
 */
package com.ixretra.electroluxinstallerapp.scene.saved;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.ixretra.electroluxinstallerapp.Injection;
import com.ixretra.electroluxinstallerapp.R;

public class SavedActivity extends AppCompatActivity {

	private SavedFragment mSavedFragment;

	@Override protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_toolbar);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView textView = (TextView) findViewById(R.id.toolbarTitle);
		if (toolbar != null) {
			toolbar.showOverflowMenu();
		}

		if (textView != null) {
			textView.setText(R.string.saved_header);
		}
		// The custom title TextView stands in for the action bar title, which is hidden below.
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}

		// After recreation the fragment manager restores the existing fragment, so it is reused.
		// The presenter is still built anew on every onCreate and is not kept in a field.
		mSavedFragment = (SavedFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
		if (mSavedFragment == null) { // only create fragment if it doesn't already exist
			mSavedFragment = SavedFragment.newInstance();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.content_frame, mSavedFragment)
					.commit();
		}
		new SavedPresenter(Injection.provideProductRepository(), mSavedFragment);
	}
}
