/*
 * Hosts the barcode scanner screen: camera preview, detection overlay, hint text and a flash
 * toggle, while ScanPresenter owns camera setup and product lookups. The presenter is set before
 * the view is created. onCreateView asks it to check the camera permission, which either builds
 * the camera source or calls back requestCameraPermission. onResume starts the source in the
 * preview, onPause stops the preview and onDestroy releases it. The presenter reports back through
 * toast, showError, showProduct and showGoogleDialog, and reads the preview and overlay through
 * the getters.
 */
package com.ixretra.electroluxinstallerapp.scene.scan;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixretra.electroluxinstallerapp.R;
import com.ixretra.electroluxinstallerapp.scene.product.ProductActivity;
import com.ixretra.electroluxinstallerapp.utility.BarcodeGraphic;
import com.ixretra.electroluxinstallerapp.utility.WoodLog;
import com.ixretra.electroluxinstallerapp.utility.manager.TrackingManager;
import com.ixretra.electroluxinstallerapp.widgets.camera.CameraSourcePreview;
import com.ixretra.electroluxinstallerapp.widgets.camera.GraphicOverlay;
import com.google.android.gms.common.GoogleApiAvailability;

public class ScanFragment extends Fragment {

    private ScanPresenter mPresenter;

    private CameraSourcePreview mPreview;
    private GraphicOverlay<BarcodeGraphic> mGraphicOverlay;
    private TextView mInfoView;
    private CheckBox mFlashButton;

    /**
     * Request code handed to the Play Services error dialog in showGoogleDialog.
     */
    int RC_HANDLE_GMS = 9001;
    // permission request codes need to be < 256
    int RC_HANDLE_CAMERA_PERM = 2;

    public static ScanFragment newInstance() {
        return new ScanFragment();
    }

    /**
     * Called from the ScanPresenter constructor; it is needed before onCreateView and onResume,
     * both of which call the presenter.
     */
    public void setPresenter(ScanPresenter presenter) {
        mPresenter = presenter;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Starts the camera source created earlier; if none exists yet, only the Play Services
        // check has an effect.
        mPresenter.resume();

        TrackingManager.getInstance(getActivity()).track(TrackingManager.SCREEN_SCAN);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPreview != null) {
            // Only the preview is stopped here, so the camera source remains for the next resume;
            // releasing happens in onDestroy.
            mPreview.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPreview != null) {
            mPreview.release();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan, container, false);

        mInfoView = (TextView) view.findViewById(R.id.info);
        mPreview = (CameraSourcePreview) view.findViewById(R.id.preview);
        mGraphicOverlay = (GraphicOverlay<BarcodeGraphic>) view.findViewById(R.id.overlay);

        mFlashButton = (CheckBox) view.findViewById(R.id.scan_flash_toggle);
        mFlashButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggling flash rebuilds the camera source with autofocus on and the new flash
                // setting, so the running preview is stopped first and then started with the new
                // source; the tracked value is 1 for on and 0 for off.
                mPreview.stop();
                mPresenter.createCameraSource(true, isChecked);
                mPresenter.startCameraSource();

                TrackingManager.getInstance(getActivity()).track(TrackingManager.CATEGORY_UI_ACTION, TrackingManager.ACTION_BUTTON_PRESS, TrackingManager.LABEL_FLASH, isChecked ? 1 : 0);
            }
        });
        mInfoView.setText(R.string.scan_hint);

        // Called after the views are found, because building the camera source reads the overlay
        // through getGraphicOverlay.
        mPresenter.checkPermission();
        return view;
    }

    /**
     * Callback for the result from requesting permissions. This method is invoked for every call on
     * {@link #requestPermissions(String[], int)}.
     * <p/>
     * <strong>Note:</strong> It is possible that the permissions request interaction with the user is
     * interrupted. In this case you will receive empty permissions and results arrays which should be
     * treated as a cancellation.
     *
     * @param requestCode  The request code passed in {@link #requestPermissions(String[], int)}.
     * @param permissions  The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions
     *                     which is either {@link PackageManager#PERMISSION_GRANTED}
     *                     or {@link PackageManager#PERMISSION_DENIED}. Never null.
     * @see #requestPermissions(String[], int)
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != RC_HANDLE_CAMERA_PERM) {
            WoodLog.log("Got unexpected permission result: " + requestCode);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // An empty result array, as from an interrupted request, counts as a denial. On a grant
        // the camera source is only built here; it starts on the next startCameraSource call, such
        // as the one in onResume.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            WoodLog.log("Camera permission granted - initialize the camera source");
            mPresenter.createCameraSource(true, false);
            return;
        }

        WoodLog.log("Permission not granted: results len = " + grantResults.length +
                " Result code = " + (grantResults.length > 0 ? grantResults[0] : "(empty)"));

        // On denial no camera source is built, and the permission error replaces the hint text.
        showError(R.string.scan_error_permissions);
    }

    public void toast(Object message) {
        String toastMessage;
        // An Integer is treated as a string resource id and anything else goes through
        // String.valueOf, so both R.string values and messages from the data source can be passed.
        if (message instanceof Integer) {
            toastMessage = getString((Integer) message);
        } else {
            toastMessage = String.valueOf(message);
        }
        Toast.makeText(getActivity(), toastMessage, Toast.LENGTH_LONG).show();
    }

    public void showProduct(@NonNull long applianceId) {
        Intent i = new Intent(getActivity(), ProductActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong(ProductActivity.ARGUMENT, applianceId);
        i.putExtras(bundle);
        startActivity(i);
    }

    public void showError(final Object message) {
        // Posted to the UI thread so the presenter's callbacks can report errors from any thread;
        // the null check skips the update if the view was never created.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mInfoView != null) {
                    mInfoView.setTextColor(getResources().getColor(R.color.errorRed));
                    String messageText;
                    if (message instanceof Integer) {
                        messageText = getString((Integer) message);
                    } else {
                        messageText = String.valueOf(message);
                    }
                    mInfoView.setText(messageText);
                }
            }
        });
    }

    public void showGoogleDialog(int code) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        // code is the status from isGooglePlayServicesAvailable, and the dialog's outcome comes
        // back under RC_HANDLE_GMS.
        Dialog dlg = apiAvailability.getErrorDialog(getActivity(), code, RC_HANDLE_GMS);
        dlg.show();
    }

    /**
     * Read by ScanPresenter to start the camera source into this preview.
     */
    public CameraSourcePreview getPreview() {
        return mPreview;
    }

    public GraphicOverlay<BarcodeGraphic> getGraphicOverlay() {
        return mGraphicOverlay;
    }

    public void requestCameraPermission() {
        WoodLog.log("Camera permission is not granted. Requesting permission");

        final String[] permissions = new String[]{Manifest.permission.CAMERA};

        // The system dialog is requested only when no rationale is expected, as on the first
        // request; after an earlier denial the rationale case applies, and the error text is shown
        // instead of asking again.
        if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            requestPermissions(permissions, RC_HANDLE_CAMERA_PERM);
            return;
        }

        showError(R.string.scan_error_permissions);
    }
}
