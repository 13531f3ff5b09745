/*
 * Makes a tracker for each barcode the detector finds. The tracker passes the barcode to the
 * ScanDetectorCallback when it is first seen, and shows it on the overlay while it is in view.
 */
package com.ixretra.electroluxinstallerapp.utility;

import com.ixretra.electroluxinstallerapp.scene.scan.ScanDetectorCallback;
import com.ixretra.electroluxinstallerapp.widgets.camera.GraphicOverlay;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

public class BarcodeTrackerFactory implements MultiProcessor.Factory<Barcode> {

    private GraphicOverlay<BarcodeGraphic> mGraphicOverlay;
    private ScanDetectorCallback mCallback;

    public BarcodeTrackerFactory(GraphicOverlay<BarcodeGraphic> graphicOverlay, ScanDetectorCallback callback) {
        mGraphicOverlay = graphicOverlay;
        mCallback = callback;
    }

    @Override
    public Tracker<Barcode> create(Barcode barcode) {
        final BarcodeGraphic graphic = new BarcodeGraphic(mGraphicOverlay);
        return new Tracker<Barcode>() {
            @Override
            public void onNewItem(int id, Barcode item) {
                mCallback.onDetect(item);
            }

            @Override
            public void onUpdate(Detector.Detections<Barcode> detections, Barcode item) {
                mGraphicOverlay.add(graphic);
                graphic.updateItem(item);
            }

            @Override
            public void onMissing(Detector.Detections<Barcode> detections) {
                mGraphicOverlay.remove(graphic);
            }

            @Override
            public void onDone() {
                mGraphicOverlay.remove(graphic);
            }
        };
    }
}
