/*
 * A view drawn over the camera preview that draws its graphics, each placed in preview
 * coordinates and scaled to the view through translateX/translateY. Graphics may be added,
 * removed and updated from the detector's thread.
 */
package com.ixretra.electroluxinstallerapp.widgets.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * Graphics are kept in a HashSet, so the order they draw in is not fixed, and adding an equal
 * graphic twice keeps only one copy.
 */
public class GraphicOverlay<T extends GraphicOverlay.Graphic> extends View {

    /**
     * One lock guards both the graphic set and the preview size, so onDraw never iterates the set
     * while add, remove or clear changes it.
     */
    private final Object mLock = new Object();
    private final Set<T> mGraphics = new HashSet<>();
    private int mPreviewWidth;
    private int mPreviewHeight;
    /**
     * The factors start at 1, so until a non-zero preview size is set, graphics draw at their
     * preview coordinates unscaled.
     */
    private float mWidthScaleFactor = 1.0f;
    private float mHeightScaleFactor = 1.0f;

    public static abstract class Graphic {
        private GraphicOverlay mOverlay;

        public Graphic(GraphicOverlay overlay) {
            mOverlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        /**
         * This only scales and adds no offset or mirroring. For example, x 240 in a 480-wide
         * preview on a 1080-wide canvas gives 240 × 2.25 = 540.
         */
        public float translateX(float x) {
            return x * mOverlay.mWidthScaleFactor;
        }

        public float translateY(float y) {
            return y * mOverlay.mHeightScaleFactor;
        }

        /**
         * postInvalidate rather than invalidate, so a graphic may ask for a redraw from a thread
         * other than the UI thread.
         */
        public void postInvalidate() {
            mOverlay.postInvalidate();
        }
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clear() {
        synchronized (mLock) {
            mGraphics.clear();
        }
        // The redraw is asked for after the lock is released, and postInvalidate only queues it,
        // so onDraw runs later on the UI thread.
        postInvalidate();
    }

    public void add(T graphic) {
        synchronized (mLock) {
            mGraphics.add(graphic);
        }
        postInvalidate();
    }

    public void remove(T graphic) {
        synchronized (mLock) {
            mGraphics.remove(graphic);
        }
        postInvalidate();
    }

    /**
     * The size of the images the graphics' coordinates refer to.
     */
    public void setCameraInfo(int previewWidth, int previewHeight) {
        synchronized (mLock) {
            mPreviewWidth = previewWidth;
            mPreviewHeight = previewHeight;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (mLock) {
            // Both sides must be non-zero to avoid dividing by zero; until then, the factors keep
            // their last values.
            if (mPreviewWidth != 0 && mPreviewHeight != 0) {
                // The factors are recomputed on every draw from the canvas size, so graphics
                // follow a resized view without a new setCameraInfo call.
                mWidthScaleFactor = (float) canvas.getWidth() / mPreviewWidth;
                mHeightScaleFactor = (float) canvas.getHeight() / mPreviewHeight;
            }
            for (T graphic : mGraphics) {
                graphic.draw(canvas);
            }
        }
    }
}
