/*
 * Stand-in for Google Play services' GoogleApiAvailability, because the Play services host app is
 * missing on these machines and its client library is not served. Only the members ScanPresenter
 * and ScanFragment call. The services the app uses from it (barcode detection) are the stand-ins in
 * com.google.android.gms.vision, which run inside the app, so they are always available.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(android.content.Context context) {
        return ConnectionResult.SUCCESS;
    }

    /**
     * A plain dialog that names the error; the served GoogleApiAvailabilityLight gives the text.
     */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage(GoogleApiAvailabilityLight.getInstance().getErrorString(errorCode))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
