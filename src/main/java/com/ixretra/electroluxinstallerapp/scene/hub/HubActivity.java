/*
 * Runs the home screen: each of five cells starts its own activity, and onCreate picks one
 * start-up step each time it runs. With location-based culture on, it asks for coarse location,
 * geocodes the last known position to a country in the background, stores the culture and then
 * downloads the catalogue. Otherwise it downloads when this is the first launch or the catalogue
 * is missing, or it only sets the language when that is still unset. When none of these applies,
 * nothing is started. A successful download stores both flags and then sets the language.
 */
package com.ixretra.electroluxinstallerapp.scene.hub;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.ixretra.electroluxinstallerapp.Injection;
import com.ixretra.electroluxinstallerapp.R;
import com.ixretra.electroluxinstallerapp.backend.APICallback;
import com.ixretra.electroluxinstallerapp.backend.PreferencesManager;
import com.ixretra.electroluxinstallerapp.backend.db.DatabaseDataSource;
import com.ixretra.electroluxinstallerapp.scene.history.HistoryActivity;
import com.ixretra.electroluxinstallerapp.scene.saved.SavedActivity;
import com.ixretra.electroluxinstallerapp.scene.scan.ScanActivity;
import com.ixretra.electroluxinstallerapp.scene.search.SearchActivity;
import com.ixretra.electroluxinstallerapp.scene.support.SupportActivity;
import com.ixretra.electroluxinstallerapp.utility.WoodLog;
import com.ixretra.electroluxinstallerapp.utility.manager.CultureManager;
import com.ixretra.electroluxinstallerapp.utility.manager.TrackingManager;

import java.io.IOException;
import java.util.List;

/**
 * The launcher: a grid of the five main screens. The first launch downloads the whole catalogue
 * and shows the intro wizard over the grid.
 */
public class HubActivity extends AppCompatActivity {

    /**
     * The number of intro pages; getItem is asked for positions 0 to 4.
     */
    private static final int WIZARD_PAGES = 5;
    /**
     * Matched in onRequestPermissionsResult to tell this location request apart from any other.
     */
    private static final int RC_HANDLE_LOCATION_PERM = 2;

    private ViewPager mWizardPager;
    /**
     * Created on the main thread in onCreate and used from the AsyncTask's background thread for
     * reverse geocoding.
     */
    private Geocoder mGeocoder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hub);

        openOnClick(R.id.hub_search, SearchActivity.class);
        openOnClick(R.id.hub_saved, SavedActivity.class);
        openOnClick(R.id.hub_scan, ScanActivity.class);
        openOnClick(R.id.hub_history, HistoryActivity.class);
        openOnClick(R.id.hub_support, SupportActivity.class);

        mWizardPager = (ViewPager) findViewById(R.id.hub_wizard_pager);
        mGeocoder = new Geocoder(this);

        // In this class the first-launch flag is cleared only by a successful download, so the
        // wizard appears on every start until the catalogue has downloaded.
        if (PreferencesManager.isFirstLaunch()) {
            showWizard();
        }

        // The branches are exclusive: the location path downloads by itself once the culture is
        // set, and the language is set directly only when no download is due.
        if (CultureManager.getInstance().isLocationService()) {
            findCultureByLocation();
        } else if (PreferencesManager.isFirstLaunch() || !PreferencesManager.isDatabaseDownloaded()) {
            downloadDatabase();
        } else if (!CultureManager.getInstance().isLanguageSet()) {
            setLanguage();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only on creation, so each visit to the home
        // screen is tracked.
        TrackingManager.getInstance(this).track(TrackingManager.SCREEN_HOME);
    }

    private void openOnClick(int cellId, final Class<? extends Activity> screen) {
        findViewById(cellId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new instance of the target screen, with no extras.
                startActivity(new Intent(HubActivity.this, screen));
            }
        });
    }

    /**
     * The first launch is over only once the catalogue is on the device, so a failed download is
     * tried again on the next start.
     */
    private void downloadDatabase() {
        Injection.provideDatabaseRepository().getDatabase(DatabaseDataSource.Type.ALL, new APICallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                // The downloaded flag is stored before first launch is cleared, and the language
                // request starts only after both.
                PreferencesManager.setDatabaseDownloaded();
                PreferencesManager.setFirstLaunch(false);
                setLanguage();
            }

            @Override
            public void onFailure(String message) {
                // Nothing retries within this run; the message is only logged and a toast is
                // shown.
                WoodLog.log(message);
                Toast.makeText(HubActivity.this, R.string.infobar_error_update, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * With no SIM country, the culture comes from the country of the device's last known location
     * before the catalogue is downloaded.
     */
    private void findCultureByLocation() {
        // Without the permission the method returns at once; onRequestPermissionsResult calls it
        // again after a grant, when this check passes.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, RC_HANDLE_LOCATION_PERM);
            return;
        }
        // Read on the main thread and captured as final so that the background task can use it.
        final Location location = lastKnownLocation();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // A null location skips the lookup and passes a null country on.
                if (location == null) {
                    return null;
                }
                try {
                    // Geocoder lookups can block on the network, so they run in doInBackground; at
                    // most one address is asked for, and its country code is used.
                    List<Address> addresses = mGeocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    return addresses == null || addresses.isEmpty() ? null : addresses.get(0).getCountryCode();
                } catch (IOException e) {
                    WoodLog.log(e.getMessage());
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String countryCode) {
                // onPostExecute runs on the main thread, so the culture is stored and the download
                // started there; every failure above arrives here as null.
                setCultureAndDownload(countryCode);
            }
        }.execute();
    }

    /**
     * The lint check is silenced because the only caller, findCultureByLocation, checks the
     * permission first.
     */
    @SuppressLint("MissingPermission")
    private Location lastKnownLocation() {
        // Providers are tried in the order getProviders returns them, and the first one holding a
        // cached fix wins, however old that fix is.
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Only the providers that the granted permission reaches are listed.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null) {
                return location;
            }
        }
        return null;
    }

    /**
     * No country, or a country with no culture, gives GREAT_BRITAIN, as a SIM country with no
     * culture does.
     */
    private void setCultureAndDownload(String countryCode) {
        CultureManager.Culture culture = countryCode == null ? null : CultureManager.getInstance().findCulture(countryCode);
        CultureManager.getInstance().setCulture(culture == null ? CultureManager.Culture.GREAT_BRITAIN : culture);
        // The culture is stored before the download is requested.
        downloadDatabase();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != RC_HANDLE_LOCATION_PERM) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            findCultureByLocation();
        } else {
            setCultureAndDownload(null);
        }
    }

    private void setLanguage() {
        // The outcome only matters for logging; success does nothing here.
        Injection.provideLanguageRepository().setLanguage(new APICallback<Void>() {
            @Override
            public void onSuccess(Void data) {
            }

            @Override
            public void onFailure(String message) {
                WoodLog.log(message);
            }
        });
    }

    private void showWizard() {
        mWizardPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each page is given its position and this activity.
                return new ScreenSlidePageFragment(position, HubActivity.this);
            }

            @Override
            public int getCount() {
                return WIZARD_PAGES;
            }
        });
        // The pager is made visible over the grid only after its adapter is set.
        mWizardPager.setVisibility(View.VISIBLE);
    }

    /**
     * Called by the wizard's close button on any page.
     */
    public void CloseWizard() {
        // GONE rather than INVISIBLE, so the hidden pager takes no layout space; the first-launch
        // flag is left unchanged.
        mWizardPager.setVisibility(View.GONE);
    }
}
