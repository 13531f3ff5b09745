/*
 * Shows one appliance's detail screen. It loads the appliance by id from the product repository,
 * fills in category, model, PNC, hero image and brand logo, and records the id in history. It also
 * offers a saved toggle, an optional brand web link, and entries to the installation and
 * specification screens. newInstance passes in the id and a FragmentManager; onCreateView reads
 * the id back from the arguments and falls back to getFragmentManager(). Sub-screens replace the
 * R.id.flFragment container and are added to the back stack, and the back button pops that stack.
 */
package com.ixretra.electroluxinstallerapp.scene.product;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ixretra.electroluxinstallerapp.Injection;
import com.ixretra.electroluxinstallerapp.R;
import com.ixretra.electroluxinstallerapp.backend.PreferencesManager;
import com.ixretra.electroluxinstallerapp.backend.model.view.Appliance;
import com.ixretra.electroluxinstallerapp.scene.product.installation.InstallationFragment;
import com.ixretra.electroluxinstallerapp.scene.product.specification.SpecificationFragment;
import com.ixretra.electroluxinstallerapp.utility.manager.CultureManager;
import com.ixretra.electroluxinstallerapp.utility.manager.TrackingManager;
import com.ixretra.electroluxinstallerapp.widgets.Billboard;

import java.util.HashMap;

public class ProductFragment extends Fragment {

    /**
     * Argument key under which the appliance id is stored.
     */
    public static final String ARGUMENT = "argument";


    /**
     * Manager used to push sub-screens, pop the back stack and show the magnify dialog. It is set
     * by newInstance or, after recreation, in onCreateView.
     */
    public FragmentManager fragmentManager;
    private long idArgument;
    private TextView toolbarTitle;

    private Appliance.RecyclerItem item;
    private Appliance appliance;
    private LinearLayout externalLinear;
    private View lastLineView;
    /**
     * The built web link. The click listener reads it when the row is tapped, not when the
     * listener is created.
     */
    private String externalLink;

    private Billboard mImageView;
    private ImageView mLogoImageView;
    private TextView mNameTextView;
    private TextView mModelTextView;
    private TextView mPncTextView;
    private CheckBox mSavedButton;

    /**
     * The id is also kept in the arguments, so a fragment the system recreates with the empty
     * constructor finds it again in onCreateView, where it also takes the manager that holds it.
     */
    public static ProductFragment newInstance (
            long idArgument,
            FragmentManager fragmentManager
    ) {
        ProductFragment fragment = new ProductFragment();
        Bundle arguments = new Bundle();
        arguments.putLong(ARGUMENT, idArgument);
        fragment.setArguments(arguments);
        // The arguments remain the source of truth, because onCreateView overwrites this field
        // from them.
        fragment.setIdArgument(idArgument);
        fragment.fragmentManager = fragmentManager;
        return fragment;
    }

    public void setIdArgument (long idArgument){
        this.idArgument = idArgument;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_product, container, false);


        // Runs each time the view is built, which includes returning here through the back stack,
        // because replace transactions destroy this fragment's view.
        TrackingManager.getInstance(getActivity()).track(TrackingManager.SCREEN_PRODUCT);

        // The argument value takes precedence over any id set through setIdArgument.
        if (getArguments() != null) idArgument = getArguments().getLong(ARGUMENT);
        if (fragmentManager == null) fragmentManager = getFragmentManager();

        // The lookup is synchronous, and setAppliance uses the result without a null check, so the
        // repository must hold a product for this id.
        appliance = Injection.provideProductRepository().getProduct(idArgument);

        toolbarTitle = (TextView) rootView.findViewById(R.id.toolbar_title);

        ImageView backButton = (ImageView) rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the most recent back stack entry, returning to the screen that added this
                // one.
                fragmentManager.popBackStack();
            }
        });

        LinearLayout installationLinear = (LinearLayout) rootView.findViewById(R.id.installation_linear);
        installationLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the appliance already loaded here; the next screen reloads it by id only
                // if it is recreated.
                InstallationFragment installationFragment = InstallationFragment.newInstance (
                        appliance,
                        fragmentManager
                );

                // addToBackStack makes the installation screen's back button (popBackStack) return
                // to this screen.
                fragmentManager.beginTransaction ()
                        .replace (R.id.flFragment, installationFragment)
                        .setReorderingAllowed (true)
                        .addToBackStack ("product_fragment")
                        .commit();
            }
        });

        LinearLayout technicalLinear = (LinearLayout) rootView.findViewById(R.id.technical_linear);
        technicalLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpecificationFragment specificationFragment = SpecificationFragment.newInstance (
                        appliance,
                        fragmentManager
                );

                // Same transaction as for installation, so back navigation from the specification
                // screen also lands here.
                fragmentManager.beginTransaction ()
                        .replace (R.id.flFragment, specificationFragment)
                        .setReorderingAllowed (true)
                        .addToBackStack ("product_fragment")
                        .commit();
            }
        });

        externalLinear = (LinearLayout) rootView.findViewById(R.id.ext_link_linear);
        lastLineView = rootView.findViewById(R.id.last_line);

        mImageView = (Billboard) rootView.findViewById(R.id.appliance_image);
        mLogoImageView = (ImageView) rootView.findViewById(R.id.appliance_logo);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                magnify();
            }
        });

        mNameTextView =  (TextView) rootView.findViewById(R.id.appliance_textview_name);
        mModelTextView = (TextView) rootView.findViewById(R.id.appliance_textview_model);
        mPncTextView =  (TextView) rootView.findViewById(R.id.appliance_textview_pnc);
        mSavedButton = (CheckBox) rootView.findViewById(R.id.appliance_saved_button);

        // Must come after every findViewById above, because setAppliance writes into those view
        // fields.
        setAppliance(appliance);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume ();

    }

    public void setAppliance(final Appliance appliance){
        // Adds a history entry each time this runs, which is once per view creation.
        PreferencesManager.history(appliance.id);

        mNameTextView.setText(appliance.category);
        mModelTextView.setText(appliance.model);
        mPncTextView.setText(appliance.pnc);
        mImageView.stuffYourFace(appliance.media.hero);
        mLogoImageView.setImageDrawable(getLogo(appliance.brand));

        // For example, for PNC 914 and a configured base, the result is the base followed directly
        // by search?text=914.
        externalLink = getLinkExternal(appliance.brand, appliance.pnc);
        // A null link hides both the link row and the separator line below it, so no empty row
        // remains.
        if (externalLink == null) {
            externalLinear.setVisibility(View.GONE);
            lastLineView.setVisibility(View.GONE);
        } else {
            externalLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(externalLink));
                    startActivity(i);
                }
            });
        }

        // The initial checked state is set before the listener is attached, so restoring it does
        // not save, toast or track.
        mSavedButton.setChecked(PreferencesManager.isApplianceSaved(appliance.id));
        mSavedButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged (CompoundButton compoundButton, boolean checked) {
                // Persists the choice, shows a saved or unsaved toast, and tracks the change with
                // value 1 for saved and 0 for unsaved, putting the PNC under key 1.
                setSaved(checked);
                String status = checked ? getString(R.string.toast_product_saved) : getString(R.string.toast_product_unsaved);
                Toast.makeText(getActivity(), status, Toast.LENGTH_LONG).show();

                HashMap<Integer,String> tracking_params = new HashMap<>();
                tracking_params.put(1,appliance.pnc);

                TrackingManager.getInstance(getActivity()).track(TrackingManager.CATEGORY_UI_ACTION, TrackingManager.ACTION_BUTTON_PRESS, TrackingManager.LABEL_SAVE, checked ? 1 : 0, tracking_params);
            }
        });
    }

    /**
     * "AEG" and "Husqvarna" have no break and fall into the next case, which sets the same
     * drawable, so the result does not change. Unknown brands leave 0 and yield null, which clears
     * the logo. A null brand would throw in the switch.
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
     * Only AEG, Ixretra and Zanussi can have a web link; a blank culture value counts as none.
     */
    private String getLinkExternal(String brand, String pnc) {

        String link = null;

        switch (brand) {
            case "AEG":
                link = CultureManager.getInstance().getCulture().getExternalAeg();
                // A blank value is turned into null so the search suffix below is skipped.
                if (link == null || link.isEmpty()) link = null;
                break;
            case "Ixretra":
                link = CultureManager.getInstance().getCulture().getExternalIxretra();
                if (link == null || link.isEmpty()) link = null;
                break;
            case "Zanussi":
                link = CultureManager.getInstance().getCulture().getExternalZanussi();
                if (link == null || link.isEmpty()) link = null;
                break;
        }

        if (link != null) {
            // The PNC is appended to the base as is, so the base itself must end where the search
            // path begins.
            link = link + "search?text=" + pnc;
        }

        return link;
    }

    /**
     * Writes the saved flag for the current appliance to preferences; the checkbox listener calls
     * it.
     */
    public void setSaved(boolean saved){
        PreferencesManager.save(appliance.id, saved);
    }

    public void magnify(){
        // Opens the dialog only when there is a non-empty hero image, so tapping an appliance with
        // no image does nothing.
        if(appliance.media.hero != null && !appliance.media.hero.isEmpty())
            magnifyImage(appliance.media.hero);
    }

    public void magnifyImage(String src){
        // The dialog is shown with the same manager this fragment navigates with.
        ProductMagnifyDialogFragment.newInstance(src).show(fragmentManager);
    }
}
