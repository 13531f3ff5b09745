/*
 * Shows a CameraSource's preview in a SurfaceView. start asks for the source to run; it starts as
 * soon as the surface exists (at once, or when the surface is created) and then tells the overlay
 * the upright preview size. Every child, such as the GraphicOverlay, fills the whole view.
 */
package com.ixretra.electroluxinstallerapp.widgets.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.ixretra.electroluxinstallerapp.utility.WoodLog;

import java.io.IOException;

public class CameraSourcePreview extends ViewGroup {

    private SurfaceView mSurfaceView;
    private boolean mStartRequested;
    private boolean mSurfaceAvailable;
    private CameraSource mCameraSource;
    private GraphicOverlay mOverlay;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mSurfaceAvailable = true;
                try {
                    startIfReady();
                } catch (IOException e) {
                    WoodLog.log("Could not start camera source.", e);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mSurfaceAvailable = false;
            }
        });
        addView(mSurfaceView);
    }

    public void start(CameraSource cameraSource, GraphicOverlay overlay) throws IOException {
        mCameraSource = cameraSource;
        mOverlay = overlay;
        mStartRequested = true;
        startIfReady();
    }

    public void stop() {
        if (mCameraSource != null) {
            mCameraSource.stop();
        }
    }

    public void release() {
        if (mCameraSource != null) {
            mCameraSource.release();
            mCameraSource = null;
        }
    }

    private void startIfReady() throws IOException {
        if (mStartRequested && mSurfaceAvailable) {
            mCameraSource.start(mSurfaceView.getHolder());
            // In portrait the preview is shown turned a quarter, so its sides swap.
            Camera.Size size = mCameraSource.getPreviewSize();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mOverlay.setCameraInfo(size.height, size.width);
            } else {
                mOverlay.setCameraInfo(size.width, size.height);
            }
            mOverlay.clear();
            mStartRequested = false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, right - left, bottom - top);
        }
    }
}
