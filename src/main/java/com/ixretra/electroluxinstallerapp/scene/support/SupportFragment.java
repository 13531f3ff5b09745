/*
 * Shows the contact details and app information for the current region, as supplied by
 * CultureManager. Taps on the contact text or the phone icon go through onClick to the presenter,
 * which calls back into call(). call() opens an email composer when the region's culture has a
 * mail address and the dialer otherwise. The terms link skips the presenter and starts
 * TermsOfUseActivity directly. The last label shows PreferencesManager.getUpdatedToday() in %tc
 * form, which is the full date and time.
 */
package com.ixretra.electroluxinstallerapp.scene.support;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixretra.electroluxinstallerapp.R;
import com.ixretra.electroluxinstallerapp.backend.PreferencesManager;
import com.ixretra.electroluxinstallerapp.scene.terms.TermsOfUseActivity;
import com.ixretra.electroluxinstallerapp.utility.manager.CultureManager;
import com.ixretra.electroluxinstallerapp.utility.manager.TrackingManager;

public class SupportFragment extends Fragment implements View.OnClickListener {

    /**
     * Set by the SupportPresenter constructor and null before that. onClick dereferences it
     * without a check.
     */
    private SupportPresenter mPresenter;

    static SupportFragment newInstance()
    {
        return new SupportFragment();
    }

    public void setPresenter(SupportPresenter presenter)
    {
        mPresenter = presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The version line always shows the literal "1.7" passed into the format string.
        View root = inflater.inflate(R.layout.fragment_support, container, false);

        ((TextView) root.findViewById(R.id.cell_header_label)).setText(R.string.support_header_contact_us);
        ((TextView) root.findViewById(R.id.support_header_about)).setText(R.string.support_header_about);
        ((TextView) root.findViewById(R.id.support_version)).setText(getString(R.string.support_app_version, "1.7"));

        ((TextView) root.findViewById(R.id.support_culture))
                .setText(getString(R.string.support_region, CultureManager.getInstance().getRegion()));

        TextView phone = (TextView) root.findViewById(R.id.support_phone_number);
        // This uses the same test as call(), so the label shows the address or number that a tap
        // will open.
        if (CultureManager.getInstance().getCulture().thereIsMailAddress()) {
            phone.setText(CultureManager.getInstance().getMailAddressByRegion());
        } else {
            phone.setText(CultureManager.getInstance().getPhoneNumberByRegion());
        }
        // The contact label and the phone icon share this fragment's onClick, so both lead to the
        // same action.
        phone.setOnClickListener(this);

        ((TextView) root.findViewById(R.id.support_open_time))
                .setText(CultureManager.getInstance().getOpenTimeByRegion());
        ((ImageView) root.findViewById(R.id.support_phone_icon)).setOnClickListener(this);

        ((TextView) root.findViewById(R.id.support_terms_of_use))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(getActivity(), TermsOfUseActivity.class));
                    }
                });

        ((TextView) root.findViewById(R.id.support_updated_today))
                .setText(getString(R.string.support_updated) + " " +
                        String.format("%tc", PreferencesManager.getUpdatedToday()));

        return root;
    }

    /**
     * Reached only through SupportPresenter.onPhoneNumberClicked(). It records the tracking event
     * before it launches anything.
     */
    public void call()
    {
        TrackingManager.getInstance(getActivity()).track(TrackingManager.CATEGORY_UI_ACTION, TrackingManager.ACTION_BUTTON_PRESS, TrackingManager.LABEL_SUPPORT_CALL, 0);

        Intent intent;
        if (CultureManager.getInstance().getCulture().thereIsMailAddress()) {
            // ACTION_SENDTO with a mailto: URI is handled by email apps, with the region's address
            // filled in as the recipient.
            intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:" + CultureManager.getInstance().getMailAddressByRegion()));
        } else {
            // ACTION_VIEW with a tel: URI opens the dialer with the number filled in and does not
            // place the call.
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("tel:" + CultureManager.getInstance().getPhoneNumberByRegion()));
        }
        // A device with no email or dialer app cannot open the contact; a toast says so.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.support_no_app, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View view) {
        // Both clickable views arrive here, and the view argument is ignored.
        mPresenter.onPhoneNumberClicked();
    }
}
