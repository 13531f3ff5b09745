/*
 * Stand-in for Google Play services' vision BarcodeDetector (Play services is missing on these
 * machines). It decodes the luminance plane of each frame with ZXing (com.google.zxing:core),
 * upright as the frame's rotation says, and gives each distinct barcode its own tracking id.
 */
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.graphics.Point;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.util.HashMap;
import java.util.Map;

public class BarcodeDetector extends Detector<Barcode> {

    private final MultiFormatReader mReader = new MultiFormatReader();
    private final Map<String, Integer> mIds = new HashMap<>();

    private BarcodeDetector() {
    }

    @Override
    public SparseArray<Barcode> detect(Frame frame) {
        Frame.Metadata metadata = frame.getMetadata();
        int width = metadata.getWidth();
        int height = metadata.getHeight();
        byte[] luminance = new byte[width * height];
        frame.getGrayscaleImageData().duplicate().get(luminance);

        // An image on its side is turned a quarter clockwise, so it stands upright or upside down:
        // ZXing reads 1D codes along rows and tries each row reversed too.
        if (metadata.getRotation() % 2 == 1) {
            byte[] turned = new byte[luminance.length];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    turned[x * height + height - 1 - y] = luminance[y * width + x];
                }
            }
            luminance = turned;
            width = height;
            height = metadata.getWidth();
        }

        SparseArray<Barcode> barcodes = new SparseArray<>();
        Result result;
        try {
            result = mReader.decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false))));
        } catch (ReaderException e) {
            return barcodes;
        } finally {
            mReader.reset();
        }

        Barcode barcode = new Barcode();
        barcode.format = toFormat(result);
        if (barcode.format == 0) {
            return barcodes;
        }
        barcode.displayValue = result.getText();
        ResultPoint[] points = result.getResultPoints();
        barcode.cornerPoints = new Point[points.length];
        for (int i = 0; i < points.length; i++) {
            barcode.cornerPoints[i] = new Point((int) points[i].getX(), (int) points[i].getY());
        }

        String key = barcode.format + ":" + barcode.displayValue;
        Integer id = mIds.get(key);
        if (id == null) {
            id = mIds.size() + 1;
            mIds.put(key, id);
        }
        barcodes.put(id, barcode);
        return barcodes;
    }

    /**
     * The Barcode constant for ZXing's format, or 0 for a format the real detector does not know.
     */
    private static int toFormat(Result result) {
        switch (result.getBarcodeFormat()) {
            case CODE_128: return Barcode.CODE_128;
            case CODE_39: return Barcode.CODE_39;
            case CODE_93: return Barcode.CODE_93;
            case CODABAR: return Barcode.CODABAR;
            case DATA_MATRIX: return Barcode.DATA_MATRIX;
            case EAN_13: return Barcode.EAN_13;
            case EAN_8: return Barcode.EAN_8;
            case ITF: return Barcode.ITF;
            case QR_CODE: return Barcode.QR_CODE;
            case UPC_A: return Barcode.UPC_A;
            case UPC_E: return Barcode.UPC_E;
            case PDF_417: return Barcode.PDF417;
            case AZTEC: return Barcode.AZTEC;
            default: return 0;
        }
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public BarcodeDetector build() {
            return new BarcodeDetector();
        }
    }
}
