/*
 * Shows an image path in a centered dialog with a close button. newInstance stores the path in the
 * arguments bundle, which the framework keeps when the fragment is recreated. onCreateDialog reads
 * the path back, tracks the view, and returns a Dialog whose onCreate inflates the layout, hands
 * the path to the Billboard and sets the result as content. show supplies a fixed tag, so callers
 * pass only a FragmentManager.
 */
package com.ixretra.electroluxinstallerapp.scene.product;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;

import com.ixretra.electroluxinstallerapp.R;
import com.ixretra.electroluxinstallerapp.utility.manager.TrackingManager;
import com.ixretra.electroluxinstallerapp.widgets.Billboard;

public class ProductMagnifyDialogFragment extends DialogFragment {

    private static final String TAG = "magnify";
    /**
     * Bundle key shared by newInstance and onCreateDialog for the image path string.
     */
    private static final String ARGUMENT = "url";

    // Static

    public static ProductMagnifyDialogFragment newInstance(@NonNull String path) {
        ProductMagnifyDialogFragment fragment = new ProductMagnifyDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARGUMENT, path);
        fragment.setArguments(arguments);
        return fragment;
    }

    // Life cycle

    public void show(FragmentManager fragmentManager) {
        // Every instance is shown under the same "magnify" tag.
        show(fragmentManager, TAG);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final String url = getArguments().getString(ARGUMENT);
        // Tracking fires each time the dialog is built, including after the fragment is recreated.
        TrackingManager.getInstance(getActivity()).track(TrackingManager.SCREEN_PRODUCT_HERO);

        return new Dialog(getActivity(), R.style.AppTheme_Dialog_Spinner) {

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_magnify, null);
                final Billboard imageView = (Billboard) view.findViewById(R.id.dialog_magnify_view_switcher);
                ImageButton closeButton = (ImageButton) view.findViewById(R.id.dialog_magnify_close_button);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View button) {
                        dismiss();
                    }
                });

                imageView.stuffYourFace(url);

                setContentView(view);

                // Centering is applied to the dialog's window after the content is set, and only
                // when a window exists.
                if (getWindow() != null) {
                    getWindow().setGravity(Gravity.CENTER);
                }
            }
        };
    }
}
