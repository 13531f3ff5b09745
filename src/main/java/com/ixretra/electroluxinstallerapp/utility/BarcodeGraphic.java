/*
 * Draws one tracked barcode on the GraphicOverlay: a frame around it and its value below.
 */
package com.ixretra.electroluxinstallerapp.utility;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;

import com.ixretra.electroluxinstallerapp.R;
import com.ixretra.electroluxinstallerapp.widgets.camera.GraphicOverlay;
import com.google.android.gms.vision.barcode.Barcode;

public class BarcodeGraphic extends GraphicOverlay.Graphic {

    private final Paint mRectPaint = new Paint();
    private final Paint mTextPaint = new Paint();
    /**
     * Written by updateItem and read by draw, which can run on different threads; volatile makes
     * each draw see the latest barcode.
     */
    private volatile Barcode mBarcode;

    BarcodeGraphic(GraphicOverlay overlay) {
        super(overlay);
        int color = ContextCompat.getColor(overlay.getContext(), R.color.actionBlue);
        mRectPaint.setColor(color);
        mRectPaint.setStyle(Paint.Style.STROKE);
        mRectPaint.setStrokeWidth(4.0f);
        mTextPaint.setColor(color);
        mTextPaint.setTextSize(36.0f);
    }

    void updateItem(Barcode barcode) {
        mBarcode = barcode;
        // Requests a redraw so the new position of the barcode is drawn.
        postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // Read into a local once, so the null check and the drawing use the same barcode even if
        // updateItem replaces it in the meantime.
        Barcode barcode = mBarcode;
        if (barcode == null) {
            return;
        }
        RectF rect = new RectF(barcode.getBoundingBox());
        rect.set(translateX(rect.left), translateY(rect.top), translateX(rect.right), translateY(rect.bottom));
        canvas.drawRect(rect, mRectPaint);
        // The value's baseline sits one text size below the box: with size 36 and a box bottom at
        // 200, the text is drawn at 236, under the frame rather than over it.
        canvas.drawText(barcode.displayValue, rect.left, rect.bottom + mTextPaint.getTextSize(), mTextPaint);
    }
}
