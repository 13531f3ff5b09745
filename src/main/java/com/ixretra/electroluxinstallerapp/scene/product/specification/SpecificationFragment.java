/*
 * Shows the technical specifications of one appliance. They appear as rows in a RecyclerView,
 * under the appliance's category, model, PNC and a brand logo, with a back button that pops the
 * back stack. newInstance both hands the appliance over directly and saves its id in the
 * arguments. onCreateView falls back to a repository lookup by that id when the fragment has no
 * appliance object. Each creation of the view also logs a product-specs tracking event.
 */
package com.ixretra.electroluxinstallerapp.scene.product.specification;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ixretra.electroluxinstallerapp.Injection;
import com.ixretra.electroluxinstallerapp.R;
import com.ixretra.electroluxinstallerapp.backend.model.view.Appliance;
import com.ixretra.electroluxinstallerapp.utility.manager.TrackingManager;

public class SpecificationFragment extends Fragment {

    /**
     * Key under which newInstance stores the appliance id in the arguments bundle, read back in
     * onCreateView.
     */
    public static final String ARGUMENT = "argument";

    private RecyclerView recyclerView;
    private SpecificationAdapter specificationAdapter;
    public FragmentManager fragmentManager;
    private Appliance.RecyclerItem item;
    private Appliance appliance;
    private long idArgument;

    public SpecificationFragment() {
    }

    /**
     * The appliance id is also kept in the arguments, so a fragment the system recreates with the
     * empty constructor looks the appliance up again in onCreateView, and takes the manager that
     * holds it.
     */
    public static SpecificationFragment newInstance(Appliance appliance, FragmentManager fragmentManager) {
        SpecificationFragment fragment = new SpecificationFragment();
        Bundle arguments = new Bundle();
        arguments.putLong(ARGUMENT, appliance.id);
        fragment.setArguments(arguments);
        fragment.setAppliance(appliance);
        fragment.fragmentManager = fragmentManager;

        return fragment;
    }

    public void setAppliance(Appliance appliance) {
        this.appliance = appliance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_technical, container, false);

        // Both fallbacks must run before anything below reads appliance or wires the back button,
        // because those steps dereference them.
        if (appliance == null) appliance = Injection.provideProductRepository().getProduct(getArguments().getLong(ARGUMENT));
        if (fragmentManager == null) fragmentManager = getFragmentManager();

        // Logged every time the view is created, so coming back from the back stack counts as
        // another press; the event value is always 0.
        TrackingManager.getInstance(getActivity()).track(TrackingManager.CATEGORY_UI_ACTION, TrackingManager.ACTION_BUTTON_PRESS, TrackingManager.LABEL_PRODUCT_SPECS, 0);

        recyclerView = rootView.findViewById(R.id.recyclerview);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        // Changes to the items do not resize the RecyclerView itself, so it can skip relaying out
        // its parent when the adapter changes.
        recyclerView.setHasFixedSize(true);

        // The list does not pass nested scroll events to a scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);

        // The adapter belongs to the fragment, not the view, so when the view is rebuilt after a
        // back-stack return the same adapter is reused and the specifications are not added a
        // second time.
        if (specificationAdapter == null) {
            specificationAdapter = new SpecificationAdapter();
            specificationAdapter.addAll(appliance.specifications);
        }

        recyclerView.setAdapter(specificationAdapter);

        ImageView mImageView = rootView.findViewById(R.id.appliance_logo);
        TextView productNameTextView = rootView.findViewById(R.id.appliance_textview_name);
        TextView modelTextView = rootView.findViewById(R.id.appliance_textview_model);
        TextView pncTextView = rootView.findViewById(R.id.appliance_textview_pnc);
        ImageView backButton = rootView.findViewById(R.id.back_button);

        productNameTextView.setText(appliance.category);
        modelTextView.setText(appliance.model);
        pncTextView.setText(appliance.pnc);
        // A brand with no match yields null, which leaves the logo view empty.
        mImageView.setImageDrawable(getLogo(appliance.brand));

        // Go back when the back button is pressed
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the manager passed to newInstance, or the one holding a recreated fragment.
                fragmentManager.popBackStack();
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Matches the brand name exactly and case-sensitively, and combined names such as
     * "AEG-Ixretra" share the plain brand's logo. Any other name leaves resource at 0, the marker
     * for no logo, so null is returned; for example "aeg" gives null.
     */
    private Drawable getLogo(String brand) {
        int resource = 0;

        switch (brand) {
            case "Ixretra":
                resource = R.drawable.elux_logo;
                break;
            case "Husqvarna":
            case "Husqvarna-Ixretra":
                resource = R.drawable.logo_husqvarna;
                break;
            case "AEG":
            case "AEG-Ixretra":
                resource = R.drawable.logo_aeg;
                break;
            case "Faure":
                resource = R.drawable.logo_faure;
                break;
            case "Zanussi":
                resource = R.drawable.logo_zanussi;
                break;
            case "Rosenlew":
                resource = R.drawable.logo_rosenlew;
                break;
        }

        return resource == 0 ? null : this.getResources().getDrawable(resource);
    }

}
