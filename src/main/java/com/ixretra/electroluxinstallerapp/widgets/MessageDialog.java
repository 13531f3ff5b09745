/*
 * A DialogFragment showing a message with a positive button and, optionally, a title and a
 * negative button. newInstance stores the four string resource ids in the arguments Bundle, using
 * 0 to mean "omit" for the title and negative button. onCreateDialog reads the ids back and builds
 * a plain Dialog that inflates dialog_message and fills its views in onCreate. Click listeners are
 * kept in fields, set through the setters, and looked up when a button is tapped. After the
 * listener runs, the dialog dismisses itself.
 */
package com.ixretra.electroluxinstallerapp.widgets;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;

import com.ixretra.electroluxinstallerapp.R;

/**
 * Two button dialog. May pass 0 for title id or negative res id if a title or negative button is
 * not needed.
 */
public class MessageDialog extends DialogFragment {

    /**
     * Fragment tag used by the one-argument show.
     */
    private static final String TAG = "MessageDialog";
    private static final String ARGUMENT_TITLE = "title";
    private static final String ARGUMENT_MESSAGE = "message";
    private static final String ARGUMENT_NEGATIVE = "negative";
    private static final String ARGUMENT_POSITIVE = "positive";
    /**
     * Kept only in fields, not in the arguments Bundle. A fragment the FragmentManager re-creates
     * from its arguments starts with both listeners null, and its buttons only dismiss.
     */
    private View.OnClickListener negativeOnClickListener;
    private View.OnClickListener positiveOnClickListener;

    /*
         Instantiate a MessageDialog to be shown to the user
         @param title The string resource for the title
         @param message The string resource for the message
         @param negative The string resource for the negative button text
         @param positive The string resource for the positive button text
         @return The MessageDialog with its settings as arguments
     */
    public static MessageDialog newInstance(int title, int message, int negative, int positive) {
        MessageDialog messageDialog = new MessageDialog();

        Bundle bundle = new Bundle();
        // Ids go into the arguments rather than fields so they survive re-creation of the
        // fragment.
        bundle.putInt(ARGUMENT_TITLE, title);
        bundle.putInt(ARGUMENT_MESSAGE, message);
        bundle.putInt(ARGUMENT_NEGATIVE, negative);
        bundle.putInt(ARGUMENT_POSITIVE, positive);
        messageDialog.setArguments(bundle);

        return messageDialog;
    }

    public static MessageDialog newInstance(int message, int positive) {
        // Passes 0 for the title and negative ids, giving a message with a single positive button.
        return newInstance(0, message, 0, positive);
    }

    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, TAG);
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments is non-null only for instances made through newInstance; a MessageDialog
        // constructed directly would throw NullPointerException here.
        final int title = getArguments().getInt(ARGUMENT_TITLE);
        final int message = getArguments().getInt(ARGUMENT_MESSAGE);
        final int negative = getArguments().getInt(ARGUMENT_NEGATIVE);
        final int positive = getArguments().getInt(ARGUMENT_POSITIVE);

        // The views are built in the Dialog's own onCreate rather than here, so layout inflation
        // happens when the dialog is created and shown.
        return new Dialog(getActivity()) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                LayoutInflater inflater = getActivity().getLayoutInflater();
                View dialog = inflater.inflate(R.layout.dialog_message, null);

                // The title view is changed only for a non-zero id; otherwise it keeps whatever
                // visibility dialog_message gives it.
                if (title != 0) {
                    IxretraSansTextView titleView = (IxretraSansTextView) dialog.findViewById(R.id.dialog_title);
                    titleView.setText(title);
                    titleView.setVisibility(View.VISIBLE);
                }

                IxretraSansTextView messageView = (IxretraSansTextView) dialog.findViewById(R.id.dialog_message);
                messageView.setText(message);

                // A negative id of 0 leaves the negative button untouched and without a click
                // handler.
                if (negative != 0) {
                    IxretraSansTextView negativeView = (IxretraSansTextView) dialog.findViewById(R.id.dialog_negative_button);
                    negativeView.setText(negative);
                    negativeView.setVisibility(View.VISIBLE);
                    negativeView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Read at click time, so a listener set after show but before the tap
                            // is still used.
                            if (negativeOnClickListener != null) {
                                negativeOnClickListener.onClick(v);
                            }
                            // Inside the anonymous Dialog subclass, dismiss() resolves to the
                            // Dialog's own method, because that class is the innermost scope
                            // declaring it.
                            dismiss();
                        }
                    });
                }

                IxretraSansTextView positiveView = (IxretraSansTextView) dialog.findViewById(R.id.dialog_positive_button);
                // The positive id is always applied; a value of 0 is not a valid string resource,
                // so setText would throw Resources.NotFoundException.
                positiveView.setText(positive);
                positiveView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (positiveOnClickListener != null) {
                            positiveOnClickListener.onClick(v);
                        }
                        dismiss();
                    }
                });
                // Runs after all views are configured, so the dialog is shown with its final text
                // and visibility.
                setContentView(dialog);
            }
        };
    }

    /**
     * Optional; without it the negative button only dismisses the dialog.
     */
    public void setNegativeOnClickListener(View.OnClickListener negativeOnClickListener) {
        this.negativeOnClickListener = negativeOnClickListener;
    }

    /**
     * Optional; without it the positive button only dismisses the dialog.
     */
    public void setPositiveOnClickListener(View.OnClickListener positiveOnClickListener) {
        this.positiveOnClickListener = positiveOnClickListener;
    }
}
