/*
 * Shows one page of the hub walkthrough. The page index picks a title and a text from string
 * resources, and the close button hands control back to HubActivity.CloseWizard. The index travels
 * in the fragment arguments, so it survives when the system recreates the page. onCreateView
 * rereads the index and takes the hub from the attached activity, so it does not depend on the
 * values the constructor stored.
 */
package com.ixretra.electroluxinstallerapp.scene.hub;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v4.app.Fragment;

import com.ixretra.electroluxinstallerapp.R;

public class ScreenSlidePageFragment extends Fragment {
    int position;
    HubActivity hubActivity;

    /**
     * Used when the system recreates the page; onCreateView takes the position from the arguments
     * and the hub from the activity the page is attached to.
     */
    public ScreenSlidePageFragment() {
    }

    /**
     * Stores the index in the arguments under "position". That stored copy is what onCreateView
     * reads; the two fields set here are overwritten there.
     */
    public ScreenSlidePageFragment(int position, HubActivity hubActivity) {
        this.position = position;
        this.hubActivity = hubActivity;
        Bundle arguments = new Bundle();
        arguments.putInt("position", position);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires arguments to be present. A page built directly with the empty constructor has
        // none, so getArguments() returns null here.
        position = getArguments().getInt("position");
        // The cast requires the hosting activity to be a HubActivity; any other host throws
        // ClassCastException.
        hubActivity = (HubActivity) getActivity();

        View rootView = inflater.inflate(
                R.layout.fragment_screen_slide_page, container, false);

        final TextView title = (TextView) rootView.findViewById(R.id.explanation_title);
        final TextView subtitle = (TextView) rootView.findViewById(R.id.explanation_text);
        final ImageView button = (ImageView) rootView.findViewById(R.id.close_button);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hubActivity.CloseWizard();
            }
        });

        // Indexes 0 to 4 each choose a header and a preview text; for example, 2 shows the scan
        // header. Any other index leaves the layout's own text and button visibility.
        switch (position){
            case 0:
                title.setText(getString(R.string.search_header));
                subtitle.setText(getString(R.string.preview_search));
                button.setVisibility(View.VISIBLE);
                break;
            case 1:
                title.setText(getString(R.string.saved_header));
                subtitle.setText(getString(R.string.preview_favorites));
                button.setVisibility(View.VISIBLE);
                break;
            case 2:
                title.setText(getString(R.string.scan_header));
                subtitle.setText(getString(R.string.preview_scan));
                button.setVisibility(View.VISIBLE);
                break;
            case 3:
                title.setText(getString(R.string.history_header));
                subtitle.setText(getString(R.string.preview_history));
                button.setVisibility(View.VISIBLE);
                break;
            case 4:
                title.setText(getString(R.string.support_header));
                subtitle.setText(getString(R.string.preview_support));
                button.setVisibility(View.VISIBLE);
                break;
        }
        return rootView;
    }

}
