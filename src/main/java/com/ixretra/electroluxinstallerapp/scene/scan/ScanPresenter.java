/*
 * Runs barcode scanning for ScanFragment. It checks the camera permission and builds a Mobile
 * Vision barcode detector whose per-barcode trackers report through ScanDetectorCallback. That
 * detector is wrapped in a CameraSource and started in the fragment's preview. Each reported
 * barcode is looked up in ProductDataSource: a match opens the product and a miss shows the error,
 * both tracked with the barcode's display value. mCameraSource is the shared state:
 * createCameraSource replaces it, and startCameraSource uses it only when present and drops it if
 * starting fails, so a source must be created before it can start.
 */
package com.ixretra.electroluxinstallerapp.scene.scan;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Camera;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.ixretra.electroluxinstallerapp.App;
import com.ixretra.electroluxinstallerapp.R;
import com.ixretra.electroluxinstallerapp.backend.APICallback;
import com.ixretra.electroluxinstallerapp.backend.model.db.Product;
import com.ixretra.electroluxinstallerapp.backend.product.ProductDataSource;
import com.ixretra.electroluxinstallerapp.utility.BarcodeTrackerFactory;
import com.ixretra.electroluxinstallerapp.utility.WoodLog;
import com.ixretra.electroluxinstallerapp.utility.manager.TrackingManager;
import com.ixretra.electroluxinstallerapp.widgets.camera.CameraSource;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.util.HashMap;

public class ScanPresenter {
    private ProductDataSource mDataSource;

    private ScanFragment mScanView;
    private CameraSource mCameraSource;

    ScanPresenter(@NonNull ProductDataSource dataSource, @NonNull ScanFragment scanView) {
        mDataSource = dataSource;
        mScanView = scanView;
        // Registers itself on the view, so the fragment gets its presenter from this constructor.
        mScanView.setPresenter(this);
    }

    public void resume() {
        // Same as startCameraSource; the camera is untouched until a source has been created.
        startCameraSource();
    }

    public void checkPermission() {
        // Checked against the application context; when granted the source is built at once,
        // otherwise the fragment asks and builds it from its permission result.
        int rc = ActivityCompat.checkSelfPermission(App.getInstance(), Manifest.permission.CAMERA);
        if (rc == PackageManager.PERMISSION_GRANTED) {
            createCameraSource(true, false);
        } else {
            mScanView.requestCameraPermission();
        }
    }

    @SuppressLint("InlinedApi")
    public void createCameraSource(boolean autoFocus, boolean useFlash) {
        Context context = App.getInstance();

        // A barcode detector is created to track barcodes.  An associated multi-processor instance
        // is set to receive the barcode detection results, track the barcodes, and maintain
        // graphics for each barcode on screen.  The factory is used by the multi-processor to
        // create a separate tracker instance for each barcode.
        BarcodeDetector barcodeDetector = new BarcodeDetector.Builder(context).build();

        // The factory gets the overlay to draw on and a callback that sends every detection to
        // checkBarcode.
        BarcodeTrackerFactory barcodeFactory = new BarcodeTrackerFactory(mScanView.getGraphicOverlay(), new ScanDetectorCallback() {
            @Override
            public void onDetect(Barcode barcode) {
                checkBarcode(barcode);
            }
        });
        barcodeDetector.setProcessor(
                new MultiProcessor.Builder<>(barcodeFactory).build());

        // The detector may not work yet while its native library is unavailable; the camera source
        // is still built below either way.
        if (!barcodeDetector.isOperational()) {
            WoodLog.log("Detector dependencies are not yet available.");

            // Check for low storage.  If there is low storage, the native library will not be
            // downloaded, so detection will not become operational.
            IntentFilter lowStorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
            // A null receiver only reads the current sticky broadcast, so a non-null intent means
            // the low-storage state is active now.
            boolean hasLowStorage = context.registerReceiver(null, lowStorageFilter) != null;

            if (hasLowStorage) {
                mScanView.toast(R.string.low_storage_error);
                WoodLog.log(context.getString(R.string.low_storage_error));
            }
        }

        // Creates the camera source, using the soft keys size as preview size when present.
        CameraSource.Builder builder = new CameraSource.Builder(context, barcodeDetector)
                .setFacing(Camera.CameraInfo.CAMERA_FACING_BACK)
                .setRequestedFps(30.0f)
                .setFocusMode(autoFocus ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE : null);

        // Without soft keys no preview size is requested.
        if (App.hasSoftKeys()) {
            Point softKeysSize = App.getSizeSoftKeys();
            builder.setRequestedPreviewSize(softKeysSize.x, softKeysSize.y);
        }

        // Torch keeps the light on continuously while useFlash is true; each call replaces
        // mCameraSource with the newly built source.
        mCameraSource = builder.setFlashMode(useFlash ? Camera.Parameters.FLASH_MODE_TORCH : null)
                .build();
    }

    /**
     * synchronized serializes dispatching lookups from detector callbacks, while results arrive
     * later through the APICallback outside the lock. Every call issues its own lookup, with no
     * check for a repeated barcode value.
     */
    public synchronized void checkBarcode(final Barcode barcode) {
        mDataSource.getProduct(barcode, new APICallback<Product>() {
            @Override
            public void onSuccess(Product result) {
                HashMap<Integer, String> customDimensions = new HashMap<>();
                // Custom dimension 1 carries the scanned display value; both outcomes use the
                // label "success" and differ only in value, 1 for a match and 0 for a miss.
                customDimensions.put(1, barcode.displayValue);
                TrackingManager.getInstance(App.getInstance()).track(TrackingManager.CATEGORY_SCANNER_ACTION, TrackingManager.ACTION_SCAN, TrackingManager.LABEL_SUCCESS, 1, customDimensions);

                mScanView.showProduct(result.getId());
            }

            @Override
            public void onFailure(String errorMessage) {
                HashMap<Integer, String> customDimensions = new HashMap<>();
                customDimensions.put(1, barcode.displayValue);
                TrackingManager.getInstance(App.getInstance()).track(TrackingManager.CATEGORY_SCANNER_ACTION, TrackingManager.ACTION_SCAN, TrackingManager.LABEL_SUCCESS, 0, customDimensions);

                mScanView.showError(errorMessage);
            }
        });
    }

    /**
     * Starts or restarts the camera source, if it exists.
     */
    public void startCameraSource() throws SecurityException {
        // check that the device has play services available.
        int code = GoogleApiAvailability.getInstance().
                isGooglePlayServicesAvailable(App.getInstance());
        // Unavailable Play Services only brings up the resolution dialog; the start attempt below
        // still runs.
        if (code != ConnectionResult.SUCCESS) {
            mScanView.showGoogleDialog(code);
        }

        if (mCameraSource != null) {
            try {
                // Any failure to start releases and forgets the source, so later calls do nothing
                // until createCameraSource runs again, for example from a flash toggle.
                mScanView.getPreview().start(mCameraSource, mScanView.getGraphicOverlay());
            } catch (Exception e) {
                WoodLog.log("Unable to start camera source.", e);
                mCameraSource.release();
                mCameraSource = null;
            }
        }
    }
}
