/*
 * Lists an appliance's installation material in two tabs, documents and video chapters, and opens
 * the item the user taps. Documents come from the appliance object itself, while chapters are
 * fetched from the video repository. The video tab is removed when a chapter fetch fails or
 * returns an empty list. A tapped chapter starts the YouTube player activity with the chapter
 * serialized as JSON. A PDF document is opened from the local manual folder after downloading it
 * if its file is absent, and any other document has its URL resolved by the product repository and
 * opened with an ACTION_VIEW intent. Failed fetches show the offline info bar and mark the visible
 * list as offline.
 */
package com.ixretra.electroluxinstallerapp.scene.product.installation;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ixretra.electroluxinstallerapp.App;
import com.ixretra.electroluxinstallerapp.Injection;
import com.ixretra.electroluxinstallerapp.R;
import com.ixretra.electroluxinstallerapp.backend.APICallback;
import com.ixretra.electroluxinstallerapp.backend.DataConverter;
import com.ixretra.electroluxinstallerapp.backend.GetContentAsyncTask;
import com.ixretra.electroluxinstallerapp.backend.model.view.Appliance;
import com.ixretra.electroluxinstallerapp.scene.PDFViewActivity;
import com.ixretra.electroluxinstallerapp.scene.product.video.YoutubeVideoPlayerActivity;
import com.ixretra.electroluxinstallerapp.utility.InfoState;
import com.ixretra.electroluxinstallerapp.utility.OnValueClickListener;
import com.ixretra.electroluxinstallerapp.utility.WoodLog;
import com.ixretra.electroluxinstallerapp.utility.manager.TrackingManager;
import com.ixretra.electroluxinstallerapp.widgets.DividerItemDecoration;
import android.support.design.widget.TabLayout;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class InstallationFragment extends Fragment {
    /**
     * Argument key holding the appliance id, used to reload the appliance after recreation.
     */
    public static final String ARGUMENT = "argument";


    public FragmentManager fragmentManager;

    private RecyclerView recyclerView;
    /**
     * Built lazily the first time its tab is shown and then kept, so switching tabs back does not
     * rebuild or refetch it.
     */
    private InstallationAdapter documentInstallationAdapter;
    private InstallationAdapter videoInstallationAdapter;
    private TabLayout mTabLayout;

    /**
     * The document last tapped, kept here because permissionGranted reads it from this field
     * rather than taking a parameter.
     */
    private Appliance.RecyclerItem item;
    private long idArgument;

    private Appliance appliance;

    /**
     * The ordinals are what setAdapter receives: DOCUMENT is 0 and VIDEO is 1, matching the order
     * in which the tabs are added.
     */
    enum Tab{
        DOCUMENT,
        VIDEO
    }

    /**
     * The appliance id is also kept in the arguments, so a fragment the system recreates with the
     * empty constructor looks the appliance up again in onCreateView, and takes the manager that
     * holds it.
     */
    public static InstallationFragment newInstance (
            Appliance appliance,
            FragmentManager fragmentManager
    ) {
        InstallationFragment fragment = new InstallationFragment();
        Bundle arguments = new Bundle();
        arguments.putLong(ARGUMENT, appliance.id);
        fragment.setArguments(arguments);
        fragment.setAppliance(appliance);
        fragment.fragmentManager = fragmentManager;
        return fragment;
    }

    public void setAppliance (Appliance appliance){
        this.appliance = appliance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_installation, container, false);

        // The appliance is null only when the system recreated the fragment without newInstance;
        // it is then looked up by the stored id.
        if (appliance == null) appliance = Injection.provideProductRepository().getProduct(getArguments().getLong(ARGUMENT));
        if (fragmentManager == null) fragmentManager = getFragmentManager();

        // Tracks a product-steps button press with value 0 each time the view is built.
        TrackingManager.getInstance(getActivity()).track(TrackingManager.CATEGORY_UI_ACTION, TrackingManager.ACTION_BUTTON_PRESS, TrackingManager.LABEL_PRODUCT_STEPS, 0);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        mTabLayout = (TabLayout) rootView.findViewById(R.id.appliance_tablayout);
        // Each tab carries its Tab value as a tag, so the selection listener can map the tab to an
        // adapter.
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.product_installation_header_label).setTag(Tab.DOCUMENT));
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.product_video_label).setTag(Tab.VIDEO));
        // This fetch only decides whether the video tab stays; index 1 is the video tab because it
        // was added second. Selecting that tab later makes its own fetch in setAdapter.
        Injection.provideVideoRepository().getChapters(appliance.id, new APICallback<List<Appliance.Media.Chapter>>() {
            @Override
            public void onSuccess(List<Appliance.Media.Chapter> chapters) {
                if (chapters.size() == 0) {
                    mTabLayout.removeTab(mTabLayout.getTabAt(1));
                }
            }
            @Override
            public void onFailure(String error) {
                mTabLayout.removeTab(mTabLayout.getTabAt(1));
            }
        });
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected (TabLayout.Tab tab) {
                Tab type = (Tab)tab.getTag();
                // Cast to TextView, which works only if a tab's custom view is a TextView.
                TextView textView = (TextView) tab.getCustomView();
                // Tabs built with setText() have no custom view
                if (textView != null) {
                    textView.setTextColor(getResources().getColor(R.color.nightBlue));
                }
                setAdapter(type.ordinal());
            }

            @Override
            public void onTabUnselected (TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView();
                if (textView != null) {
                    textView.setTextColor(getResources().getColor(R.color.alphaNightBlue));
                }
            }
            @Override
            public void onTabReselected (TabLayout.Tab tab) {
            }
        });

        // The first tab is already selected when it is added, before the listener exists, so the
        // listener never fires for it and the document list is set here.
        setAdapter(Tab.DOCUMENT.ordinal());

        ImageView mLogoImageView = (ImageView) rootView.findViewById(R.id.appliance_logo);
        TextView mNameTextView =  (TextView) rootView.findViewById(R.id.appliance_textview_name);
        TextView mModelTextView = (TextView) rootView.findViewById(R.id.appliance_textview_model);
        TextView mPncTextView =  (TextView) rootView.findViewById(R.id.appliance_textview_pnc);

        mNameTextView.setText(appliance.category);
        mModelTextView.setText(appliance.model);
        mPncTextView.setText(appliance.pnc);
        mLogoImageView.setImageDrawable(getLogo(appliance.brand));

        ImageView backButton = (ImageView) rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentManager.popBackStack();
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume ();
    }

    /**
     * Example: the first selection of the video tab creates the adapter and requests chapters
     * asynchronously. A later selection reuses that adapter with no new request. On failure
     * nothing is set, so the adapter keeps whatever it started with.
     */
    private void setAdapter(int type){
        if(type == Tab.VIDEO.ordinal()){
            if(videoInstallationAdapter == null) {
                videoInstallationAdapter = new InstallationAdapter(new OnValueClickListener<Appliance.RecyclerItem>() {
                    public void onClick(Appliance.RecyclerItem value) {
                        onItemClicked(value);
                    }
                });
                Injection.provideVideoRepository().getChapters(appliance.id, new APICallback<List<Appliance.Media.Chapter>>() {
                        @Override
                        public void onSuccess(List<Appliance.Media.Chapter> chapters) {
                             videoInstallationAdapter.setChapters(chapters);
                        }
                        @Override
                        public void onFailure(String error) {

                        }
                    }
                );
            }
            recyclerView.setAdapter(videoInstallationAdapter);
        }else{
            if(documentInstallationAdapter == null) {
                documentInstallationAdapter = new InstallationAdapter(new OnValueClickListener<Appliance.RecyclerItem>() {
                    public void onClick(Appliance.RecyclerItem value) {
                        onItemClicked(value);
                    }
                });
                // The document list is filled synchronously from the appliance, with no network
                // call.
                documentInstallationAdapter.setData(appliance);
            }
            recyclerView.setAdapter(documentInstallationAdapter);
        }


    }

    /**
     * Same mapping as the product screen: the "AEG" and "Husqvarna" cases fall through to cases
     * that set the same drawable, and an unknown brand gives null.
     */
    private Drawable getLogo(String brand) {
        int resId = 0;

        switch (brand) {
            case "AEG":
                resId = R.drawable.logo_aeg;
            case "AEG-Ixretra":
                resId = R.drawable.logo_aeg;
                break;
            case "Ixretra":
                resId = R.drawable.elux_logo;
                break;
            case "Faure":
                resId = R.drawable.logo_faure;
                break;
            case "Husqvarna":
                resId = R.drawable.logo_husqvarna;
            case "Husqvarna-Ixretra":
                resId = R.drawable.logo_husqvarna;
                break;
            case "Rosenlew":
                resId = R.drawable.logo_rosenlew;
                break;
            case "Zanussi":
                resId = R.drawable.logo_zanussi;
                break;
        }

        if (resId == 0)
            return null;

        return getResources().getDrawable(resId);
    }

    /**
     * Anything that is not a Chapter is cast to Document, so the list must hold only these two
     * kinds. The type match is exact and case-sensitive, and a null type would throw.
     */
    public void onItemClicked (Appliance.RecyclerItem item) {

        if(item instanceof Appliance.Media.Chapter){
            String chapter = DataConverter.toJson(item);
            playVideo(appliance.id, chapter);
        } else {
            // Stored before branching, because the PDF path reaches downloadDocument only through
            // permissionGranted, which reads this field.
            this.item = item;
            Appliance.Media.Document document = (Appliance.Media.Document) item;
            if (document.type.equals("PDF")) {
                verifyStoragePermission();
            } else {
                getDocumentUrl(document);
            }
        }
    }

    /**
     * The appliance id goes under ARGUMENT_URL and the chapter JSON under ARGUMENT_METADATA, both
     * keys defined by InstallationAdapter.
     */
    public void playVideo(Long applianceId, String chapter) {
        Intent i = new Intent(getActivity(), YoutubeVideoPlayerActivity.class);
        Bundle extras = new Bundle();
        extras.putLong(InstallationAdapter.ARGUMENT_URL, applianceId);
        extras.putString(InstallationAdapter.ARGUMENT_METADATA, chapter);
        i.putExtras(extras);
        startActivity(i);
    }

    private void verifyStoragePermission() {
        // Calls permissionGranted directly, so the PDF path runs without any permission check in
        // this method.
        permissionGranted();
    }

    public void permissionGranted() {
        downloadDocument((Appliance.Media.Document) item);
    }

    /**
     * When a rationale should be shown, it only shows a dialog whose OK button does nothing.
     * Otherwise it asks the system for write storage access with request code 1, and the result
     * goes to the activity.
     */
    public void requestPermission() {
        final int REQUEST_EXTERNAL_STORAGE = 1;
        String[] PERMISSIONS_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (shouldProvideRationale) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.storage_error_permissions)
                    .setPositiveButton(R.string.common_ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            })
                    .show();
        } else {
            ActivityCompat.requestPermissions(getActivity(), PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    public void getDocumentUrl(final Appliance.Media.Document item) {

        // Resolves the document's source into a URL. Success opens that URL; failure switches to
        // the offline state.
        Injection.provideProductRepository().getContent(item.source, false, new APICallback<String>() {
            @Override
            public void onSuccess(String url) {
                openDocument(url);
            }

            @Override
            public void onFailure(String error) {
                noConnection();
            }
        });
    }

    /**
     * The document's source is used as the file name in the manual folder. An existing file is
     * opened at once; otherwise GetContentAsyncTask fetches it, and the file is opened when the
     * task succeeds.
     */
    public void downloadDocument(final Appliance.Media.Document item) {

        String name = item.source;

        File file = new File(App.manualFilePath, name);
        // This check uses the raw name, while openManual adds ".pdf" when the name lacks it. For
        // example, source "abc" is looked for here as "abc" and opened as "abc.pdf", and if
        // "abc.pdf" is absent a toast appears instead.
        if (file.exists()) {
            openManual(name);
        } else {
            GetContentAsyncTask task = new GetContentAsyncTask(name, new APICallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    openManual(item.source);
                }

                @Override
                public void onFailure(String error) {
                    noConnection();
                }
            });
            task.execute();
        }
    }

    /**
     * Shows the offline info bar and marks only the adapter currently on screen as offline; the
     * other tab's adapter is left unchanged.
     */
    public void noConnection() {
        App.getInstance().showInfoBar(InfoState.OFFLINE);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if(adapter instanceof  InstallationAdapter){
            ((InstallationAdapter)adapter).setOffline();
        }
    }

    public void openDocument(String link) {

        HashMap<Integer, String> tracking_params = new HashMap<>();
        // Key 4 marks the kind of document and key 5 carries the opened link; openManual uses the
        // same keys with "manual".
        tracking_params.put(4, "diagram");
        tracking_params.put(5, link);

        TrackingManager.getInstance(getActivity()).track(TrackingManager.CATEGORY_UI_ACTION, TrackingManager.ACTION_BUTTON_PRESS, TrackingManager.LABEL_PRODUCT_DOCUMENTS, 0, tracking_params);

        WoodLog.log(link);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NO_HISTORY keeps the viewer out of the back history once the user leaves it, and
        // GRANT_READ_URI_PERMISSION lets the receiving app read the URI.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setData(Uri.parse(link));
        // The callback can arrive after the fragment has left its activity, so the intent is
        // started only while an activity is attached.
        if (getActivity() != null) {
            getActivity().startActivity(intent);
        }
    }

    public void openManual(String name) {

        // Example: "abc" becomes "abc.pdf", while "abc.pdf" stays as it is.
        if(!name.endsWith(".pdf")) {
            name = name+".pdf";
        }

        HashMap<Integer, String> tracking_params = new HashMap<>();
        tracking_params.put(4, "manual");
        tracking_params.put(5, name);

        TrackingManager.getInstance(getActivity()).track(TrackingManager.CATEGORY_UI_ACTION, TrackingManager.ACTION_BUTTON_PRESS, TrackingManager.LABEL_PRODUCT_DOCUMENTS, 0, tracking_params);

        File file = new File(App.manualFilePath, name);
        // PDFViewActivity receives only the file name. A missing file shows the empty-result toast
        // rather than opening the viewer.
        if (file.exists()) {
            Intent i = new Intent(App.getInstance(), PDFViewActivity.class);
            i.putExtra(PDFViewActivity.ARGUMENT, name);
            if (getActivity() != null)
                getActivity().startActivity(i);
        } else {
            Toast.makeText(getActivity(), R.string.search_result_empty_text, Toast.LENGTH_SHORT).show();
        }
    }
}
