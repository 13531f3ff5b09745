/*
 * Shows one appliance, looked up by the id passed in the launching intent, with a header
 * (category, model, PNC, hero image, brand logo, saved toggle) and a list that a two-tab bar
 * switches between installation media and specifications. Each list adapter is built on first
 * selection and kept for later switches, and the installation one also receives video chapters
 * when an asynchronous fetch returns. Clicking a chapter launches the video player. Clicking a
 * document either resolves a URL on the server and opens it as an image or, for PDFs, checks
 * storage permission, downloads into App.manualFilePath if the file is absent and opens the local
 * file. The clicked document is kept in the item field so permissionGranted can resume that flow
 * after the permission check.
 */
package com.ixretra.electroluxinstallerapp.scene.product;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixretra.electroluxinstallerapp.App;
import com.ixretra.electroluxinstallerapp.Injection;
import com.ixretra.electroluxinstallerapp.R;
import com.ixretra.electroluxinstallerapp.backend.APICallback;
import com.ixretra.electroluxinstallerapp.backend.DataConverter;
import com.ixretra.electroluxinstallerapp.backend.GetContentAsyncTask;
import com.ixretra.electroluxinstallerapp.backend.PreferencesManager;
import com.ixretra.electroluxinstallerapp.backend.model.view.Appliance;
import com.ixretra.electroluxinstallerapp.scene.product.installation.InstallationAdapter;
import com.ixretra.electroluxinstallerapp.scene.product.specification.SpecificationAdapter;
import com.ixretra.electroluxinstallerapp.scene.product.video.YoutubeVideoPlayerActivity;
import com.ixretra.electroluxinstallerapp.utility.InfoState;
import com.ixretra.electroluxinstallerapp.utility.OnValueClickListener;
import com.ixretra.electroluxinstallerapp.utility.WoodLog;
import com.ixretra.electroluxinstallerapp.utility.manager.TrackingManager;
import com.ixretra.electroluxinstallerapp.widgets.Billboard;
import com.ixretra.electroluxinstallerapp.widgets.DividerItemDecoration;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class ProductActivity extends AppCompatActivity {

    /**
     * Intent extra key under which callers pass the appliance id as a long; onCreate reads it with
     * getLong, which yields 0 when the key is absent.
     */
    public static final String ARGUMENT = "argument";

    private RecyclerView recyclerView;
    private InstallationAdapter installationAdapter;
    private SpecificationAdapter specificationAdapter;
    private TabLayout mTabLayout;
    private Billboard mImageView;
    private ImageView mLogoImageView;
    private TextView mNameTextView;
    private TextView mModelTextView;
    private TextView mPncTextView;
    private CheckBox mSavedButton;

    /**
     * Appliance shown by this screen, set once in onCreate and read by every later handler;
     * setAppliance's parameter of the same name shadows it.
     */
    private Appliance appliance;
    /**
     * Last non-chapter item clicked, stored before the PDF permission check so permissionGranted
     * can cast it back to a Document and download it.
     */
    private Appliance.RecyclerItem item;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product);

        // Data
        long id = getIntent().getExtras().getLong(ARGUMENT);
        // Synchronous lookup; the view setup below, setAdapter and every click handler dereference
        // appliance, so it must be non-null.
        appliance = Injection.provideProductRepository().getProduct(id);

        // Toolbar
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.toolbarTitle);
        if (title != null) title.setText(R.string.product_header);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The title is shown through the custom toolbarTitle view rather than the action bar's
            // own title.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // Recyclerview
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        mTabLayout = (TabLayout) findViewById(R.id.appliance_tablayout);
        // Each tab carries its Tab enum value as its tag; the listener casts the tag back and
        // passes its ordinal to setAdapter, so the enum order must match setAdapter's cases 0 and
        // 1.
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.product_tab_installation).setTag(Tab.INSTALLATION));
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.product_tab_specification).setTag(Tab.SPECIFICATION));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                switch (((Tab)tab.getTag())) {
                    case INSTALLATION:
                        TrackingManager.getInstance(ProductActivity.this).track(TrackingManager.CATEGORY_UI_ACTION, TrackingManager.ACTION_BUTTON_PRESS, TrackingManager.LABEL_PRODUCT_STEPS, 0);
                        break;
                    case SPECIFICATION:
                        TrackingManager.getInstance(ProductActivity.this).track(TrackingManager.CATEGORY_UI_ACTION, TrackingManager.ACTION_BUTTON_PRESS, TrackingManager.LABEL_PRODUCT_SPECS, 0);
                        break;
                }

                // Runs only when the selection changes; reselecting the current tab does nothing
                // because onTabReselected is empty.
                setAdapter(((Tab)tab.getTag()).ordinal());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

        });

        mImageView = (Billboard) findViewById(R.id.appliance_image);
        mLogoImageView = (ImageView) findViewById(R.id.appliance_logo);
        mImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                magnify();
            }
        });

        mNameTextView = (TextView) findViewById(R.id.appliance_textview_name);
        mModelTextView = (TextView) findViewById(R.id.appliance_textview_model);
        mPncTextView = (TextView) findViewById(R.id.appliance_textview_pnc);
        mSavedButton = (CheckBox) findViewById(R.id.appliance_saved_button);

        // The tabs were added before the listener was registered, so no selection callback has
        // filled the list yet; the installation adapter is installed here explicitly.
        setAdapter(Tab.INSTALLATION.ordinal());
        // Fills the header views, so it must come after their findViewById calls above.
        setAppliance(appliance);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The screen view is tracked on every resume, not only on first creation.
        TrackingManager.getInstance(this).track(TrackingManager.SCREEN_PRODUCT);
    }

    /**
     * Maps a tab position (0 installation, 1 specification) to its adapter, creating each adapter
     * only on first use. Switching tabs therefore keeps existing data and does not fetch chapters
     * again; any other position leaves the current adapter in place.
     */
    private void setAdapter(int position) {
        switch (position) {
            case 0:
                if (installationAdapter == null) {
                    installationAdapter = new InstallationAdapter(new OnValueClickListener<Appliance.RecyclerItem>() {
                        public void onClick(Appliance.RecyclerItem item) {
                            onItemClicked(item);
                        }
                    });
                    installationAdapter.setData(appliance);

                    // fetch video chapters & add to adapter
                    Injection.provideVideoRepository().getChapters(appliance.id, new APICallback<List<Appliance.Media.Chapter>>() {
                        @Override
                        public void onSuccess(List<Appliance.Media.Chapter> data) {
                            installationAdapter.setChapters(data);
                        }

                        @Override
                        public void onFailure(String info) {
                            // graceful skip
                        }
                    });


                }
                recyclerView.setAdapter(installationAdapter);
                break;
            case 1:
                if (specificationAdapter == null) {
                    specificationAdapter = new SpecificationAdapter();
                    // Specifications are copied in once; later tab switches reuse this adapter
                    // without re-adding them.
                    specificationAdapter.addAll(appliance.specifications);
                }
                recyclerView.setAdapter(specificationAdapter);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills the header from the given appliance and records its id through
     * PreferencesManager.history on every call. The checkbox gets its stored state before the
     * listener is attached, so this initial setChecked fires no save, toast or tracking event.
     */
    public void setAppliance(Appliance appliance) {

        PreferencesManager.history(appliance.id); // history

        mNameTextView.setText(appliance.category);
        mModelTextView.setText(getString(R.string.product_model_label, appliance.model));
        mPncTextView.setText(getString(R.string.product_pnc_label, appliance.pnc));
        mImageView.stuffYourFace(appliance.media.hero);
        mLogoImageView.setImageDrawable(getLogo(appliance.brand));
        mSavedButton.setChecked(PreferencesManager.isApplianceSaved(appliance.id));
        mSavedButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Persists the new state through the field appliance, then shows a toast and
                // tracks the press with value 1 for saved and 0 for unsaved, tagged with the PNC
                // under custom key 1.
                setSaved(isChecked);
                Toast.makeText(getBaseContext(), getString(isChecked ? R.string.toast_product_saved : R.string.toast_product_unsaved), Toast.LENGTH_LONG).show();

                HashMap<Integer, String> data = new HashMap<>();
                data.put(1, appliance.pnc);

                TrackingManager.getInstance(getApplicationContext()).track(TrackingManager.CATEGORY_UI_ACTION, TrackingManager.ACTION_BUTTON_PRESS, TrackingManager.LABEL_SAVE, isChecked ? 1 : 0, data);
            }
        });
    }

    /**
     * Maps a brand string to a bundled logo; several spellings share one logo, and an unmatched
     * brand leaves resource at 0, so null is returned and the logo view is cleared. Brand must be
     * non-null, since switching on a null String throws NullPointerException.
     */
    private Drawable getLogo(String brand) {

        int resource = 0; // empty

        switch (brand) {
            case "Ixretra":
                resource = R.drawable.elux_logo;
                break;
            case "Faure":
                resource = R.drawable.logo_faure;
                break;
            case "AEG":
            case "AEG-Ixretra":
                resource = R.drawable.logo_aeg;
                break;
            case "Rosenlew":
                resource = R.drawable.logo_rosenlew;
                break;
            case "Zanussi":
                resource = R.drawable.logo_zanussi;
                break;
            case "Husqvarna":
            case "Husqvarna-Ixretra":
                resource = R.drawable.logo_husqvarna;
                break;
        }

        // 0 is never a valid resource id, so it serves as the no-match marker.
        if (resource == 0) return null;

        return getResources().getDrawable(resource);
    }

    /**
     * Stores the saved flag under the current appliance id; called from the checkbox listener.
     */
    public void setSaved(boolean saved) {
        PreferencesManager.save(appliance.id, saved);
    }

    /**
     * Opens the magnify dialog only when the hero path is non-null and non-empty; otherwise clicks
     * on the image are ignored.
     */
    public void magnify() {

        if (appliance.media.hero == null || appliance.media.hero.isEmpty()) {
            return;
        }

        magnifyImage(appliance.media.hero);
    }

    public void magnifyImage(@NonNull String path) {
        ProductMagnifyDialogFragment.newInstance(path).show(getSupportFragmentManager());
    }

    /**
     * @see #downloadDocument(Appliance.Media.Document)
     * @see #playVideo(Long, String)
     */
    public void onItemClicked(Appliance.RecyclerItem item) {

        // Chapters go to the video player as JSON together with the appliance id. Every other item
        // is cast to Document, so any other RecyclerItem type would throw ClassCastException.
        if (item instanceof Appliance.Media.Chapter) {

            String jsonChapter = DataConverter.toJson(item);
            playVideo(appliance.id, jsonChapter);

        } else {

            this.item = item;

            Appliance.Media.Document document = (Appliance.Media.Document) item;

            // if it is a pdf document, try to check storage permission
            if (document.type.equals("PDF")) {
                verifyStoragePermission();
            } else {
                getDocumentUrl(document);
            }
        }
    }

    /**
     * The player receives the appliance id under the key "url" and the chapter JSON under
     * "metadata"; it must read those same keys.
     */
    public void playVideo(Long id, String jsonChapter) {
        Intent intent = new Intent(this, YoutubeVideoPlayerActivity.class);
        Bundle extras = new Bundle();
        extras.putLong(InstallationAdapter.ARGUMENT_URL, id);
        extras.putString(InstallationAdapter.ARGUMENT_METADATA, jsonChapter);
        intent.putExtras(extras);
        startActivity(intent);
    }

    /**
     * Method to verify if the receiver has storage permissions to download and store the pdf file.
     * If so, the document is downloaded.
     * If not, the permissions are asked to be granted.
     */
    private void verifyStoragePermission() {

        // When permission is already granted, the stored item is downloaded at once; otherwise the
        // request flow starts and nothing is downloaded here.
        int permission = ActivityCompat.checkSelfPermission(App.getInstance(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission == PackageManager.PERMISSION_GRANTED) {
            permissionGranted();
        } else {
            requestPermission();
        }
    }

    /**
     * Relies on onItemClicked having set item to a Document before the permission check.
     */
    public void permissionGranted() {

        Appliance.Media.Document document = (Appliance.Media.Document) item;
        downloadDocument(document);
    }

    public void requestPermission() {

        WoodLog.log("Camera permission is not granted. Requesting permission");

        final String[] permissions = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // If the user has already denied once, a dialog explains why the permission is needed, and
        // its OK button shows the system prompt. Otherwise the system prompt is shown at once, with
        // request code 1 either way.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            new AlertDialog.Builder(this)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.storage_error_permissions)
                    .setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(ProductActivity.this, permissions, InstallationAdapter.RC_HANDLE_STORAGE_PERM);
                        }
                    })
                    .show();

        } else {
            ActivityCompat.requestPermissions(this, permissions, InstallationAdapter.RC_HANDLE_STORAGE_PERM);
        }
    }

    /**
     * A grant at the system prompt resumes the download of the document that asked for it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == InstallationAdapter.RC_HANDLE_STORAGE_PERM && grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permissionGranted();
        }
    }

    /**
     * Method to fetch the document's url from the server.
     *
     * @see #openDocument(String)
     * @see #noConnection()
     */
    public void getDocumentUrl(Appliance.Media.Document document) {

        // On success the returned string is handed to openDocument as a URL; any failure is
        // treated as lost connectivity.
        Injection.provideProductRepository().getContent(document.source, false, new APICallback<String>() {
            @Override
            public void onSuccess(String url) {
                openDocument(url);
            }

            @Override
            public void onFailure(String info) {
                noConnection();
            }
        });
    }

    /**
     * Method to check if a file already exists inside the application directory.
     * If not, downloads the pdf file from the server.
     *
     * @see #openManual(String)
     */
    public void downloadDocument(final Appliance.Media.Document item) {

        // The document's source serves as the file name under App.manualFilePath, both here and in
        // openManual; a file already downloaded is opened without a network call.
        File file = new File(App.manualFilePath, item.source);

        // if the file does not exist inside the application directory, try to download it
        if (!file.exists()) {
            // The manual is opened only from onSuccess, after the download task reports
            // completion.
            new GetContentAsyncTask(item.source, new APICallback<Void>() {
                @Override
                public void onSuccess(Void ignore) {
                    openManual(item.source);
                }

                @Override
                public void onFailure(String info) {
                    noConnection();
                }
            }).execute();
        } else {
            openManual(item.source);
        }
    }

    public void noConnection() {

        // Show offline info bar
        App.getInstance().showInfoBar(InfoState.OFFLINE);

        // pass update to the adapter
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Only the installation list reacts to the offline state; when the specification tab is
        // showing, only the info bar appears.
        if (adapter instanceof InstallationAdapter) {
            ((InstallationAdapter)adapter).setOffline();
        }
    }

    /**
     * Tracks with custom keys 4 (kind "diagram") and 5 (the URL), then asks the system to view the
     * URL as an image.
     */
    public void openDocument(final String url) {

        HashMap<Integer, String> data = new HashMap<>();
        data.put(4, "diagram");
        data.put(5, url);
        TrackingManager.getInstance(this).track(TrackingManager.CATEGORY_UI_ACTION, TrackingManager.ACTION_BUTTON_PRESS, TrackingManager.LABEL_PRODUCT_DOCUMENTS, 0, data);

        WoodLog.log(url);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "image/*");
        startActivity(intent);
    }

    /**
     * Checks for the file again, because this also runs after an asynchronous download. A missing
     * file shows a toast, and a device with no PDF viewer raises ActivityNotFoundException, which
     * is caught and reported in a toast.
     */
    public void openManual(String filename) {

        HashMap<Integer, String> data = new HashMap<>();
        data.put(4, "manual");
        data.put(5, filename);
        TrackingManager.getInstance(this).track(TrackingManager.CATEGORY_UI_ACTION, TrackingManager.ACTION_BUTTON_PRESS, TrackingManager.LABEL_PRODUCT_DOCUMENTS, 0, data);

        File file = new File(App.manualFilePath, filename);
        Intent intent;

        if (file.exists()) {
            try {

                Uri path = Uri.fromFile(file);
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(path, "application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            } catch (ActivityNotFoundException ex) {

                WoodLog.log(ex);
                Toast.makeText(getApplication(), "No application able to read this pdf", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(this, R.string.search_result_empty_text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Order matters: ordinals 0 and 1 are the positions setAdapter switches on.
     */
    enum Tab {
        INSTALLATION,
        SPECIFICATION
    }
}
