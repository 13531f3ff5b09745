/*
 * Hook that passes each detected barcode to its receiver for lookup.
 */
package com.ixretra.electroluxinstallerapp.scene.scan;

import com.google.android.gms.vision.barcode.Barcode;

public interface ScanDetectorCallback {
    void onDetect(Barcode barcode);
}
