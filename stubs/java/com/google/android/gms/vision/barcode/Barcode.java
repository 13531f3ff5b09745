/*
 * Stand-in for Google Play services' vision Barcode (Play services is missing on these machines):
 * one decoded barcode, its format (the constants keep the real API's values), its text and where
 * it lies in the frame.
 */
package com.google.android.gms.vision.barcode;

import android.graphics.Point;
import android.graphics.Rect;

public class Barcode {

    public static final int CODE_128 = 1;
    public static final int CODE_39 = 2;
    public static final int CODE_93 = 4;
    public static final int CODABAR = 8;
    public static final int DATA_MATRIX = 16;
    public static final int EAN_13 = 32;
    public static final int EAN_8 = 64;
    public static final int ITF = 128;
    public static final int QR_CODE = 256;
    public static final int UPC_A = 512;
    public static final int UPC_E = 1024;
    public static final int PDF417 = 2048;
    public static final int AZTEC = 4096;

    public int format;
    public String displayValue;
    public Point[] cornerPoints;

    public Rect getBoundingBox() {
        Rect box = new Rect(cornerPoints[0].x, cornerPoints[0].y, cornerPoints[0].x, cornerPoints[0].y);
        for (Point point : cornerPoints) {
            box.set(Math.min(box.left, point.x), Math.min(box.top, point.y),
                    Math.max(box.right, point.x), Math.max(box.bottom, point.y));
        }
        return box;
    }
}
