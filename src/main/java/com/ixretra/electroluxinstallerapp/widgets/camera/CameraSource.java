/*
 * Runs the device camera for a vision detector. start opens android.hardware.Camera with the
 * builder's facing, the supported preview size and fps range closest to the requested ones, and
 * the focus and flash modes when the camera supports them, shows the preview in the given holder
 * and hands the newest preview frame to the detector on a worker thread; frames that arrive while
 * the detector is busy are dropped. stop closes the camera, release also releases the detector.
 */
package com.ixretra.electroluxinstallerapp.widgets.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.ixretra.electroluxinstallerapp.utility.WoodLog;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Created only through Builder. start creates the camera and the frame processor and stop clears
 * them, both under mCameraLock; the preview size and rotation keep the values from the last start.
 */
public class CameraSource {

    /**
     * Guards mCamera and mFrameProcessor, so start, stop and release called from different threads
     * never open or close the camera twice.
     */
    private final Object mCameraLock = new Object();

    private Context mContext;
    private Detector<?> mDetector;
    private int mFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Frames per second; createCamera multiplies this by 1000 because the camera lists fps ranges
     * in thousandths.
     */
    private float mRequestedFps = 30.0f;
    private int mRequestedPreviewWidth = 1024;
    private int mRequestedPreviewHeight = 768;
    /**
     * When left null, the camera keeps its own focus and flash modes.
     */
    private String mFocusMode;
    private String mFlashMode;

    private Camera mCamera;
    private Camera.Size mPreviewSize;
    private int mRotation;
    private FrameProcessor mFrameProcessor;

    private CameraSource() {
    }

    public static class Builder {
        /**
         * The builder fills in one instance directly and build returns that same instance, so
         * calling build twice gives the same object.
         */
        private final CameraSource mCameraSource = new CameraSource();

        public Builder(Context context, Detector<?> detector) {
            mCameraSource.mContext = context;
            mCameraSource.mDetector = detector;
        }

        public Builder setFacing(int facing) {
            mCameraSource.mFacing = facing;
            return this;
        }

        public Builder setRequestedFps(float fps) {
            mCameraSource.mRequestedFps = fps;
            return this;
        }

        public Builder setFocusMode(String mode) {
            mCameraSource.mFocusMode = mode;
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            mCameraSource.mRequestedPreviewWidth = width;
            mCameraSource.mRequestedPreviewHeight = height;
            return this;
        }

        public Builder setFlashMode(String mode) {
            mCameraSource.mFlashMode = mode;
            return this;
        }

        public CameraSource build() {
            return mCameraSource;
        }
    }

    public void release() {
        synchronized (mCameraLock) {
            stop();
            // Stopping first ends the frame loop and closes the camera; the detector is then
            // released under the same lock.
            mDetector.release();
        }
    }

    /**
     * Opens the camera and starts its preview in the holder, unless it is running already.
     */
    public CameraSource start(SurfaceHolder holder) throws IOException {
        synchronized (mCameraLock) {
            // A second start while the camera is running keeps the current camera and ignores the
            // new holder.
            if (mCamera != null) {
                return this;
            }
            // Each start makes a new processor, because a finished one has mActive false for good
            // and its run returns at once.
            mFrameProcessor = new FrameProcessor();
            mCamera = createCamera(mFrameProcessor);
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            // The frame thread starts after the preview and waits on its lock until the first
            // preview callback delivers a frame.
            new Thread(mFrameProcessor, "CameraSource frames").start();
        }
        return this;
    }

    public void stop() {
        synchronized (mCameraLock) {
            if (mFrameProcessor != null) {
                // Finishing wakes the frame thread, so it exits instead of waiting forever for
                // another frame.
                mFrameProcessor.finish();
                mFrameProcessor = null;
            }
            if (mCamera != null) {
                mCamera.stopPreview();
                // The preview callback is removed before release, so no more frames are handed to
                // the finished processor.
                mCamera.setPreviewCallback(null);
                mCamera.release();
                mCamera = null;
            }
        }
    }

    /**
     * Null until the first start, and it keeps its last value after stop.
     */
    public Camera.Size getPreviewSize() {
        return mPreviewSize;
    }

    private Camera createCamera(final FrameProcessor frameProcessor) {
        int cameraId = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Takes the first camera whose facing matches, because the loop ends as soon as cameraId
        // is set.
        for (int i = 0; i < Camera.getNumberOfCameras() && cameraId < 0; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == mFacing) {
                cameraId = i;
            }
        }
        if (cameraId < 0) {
            throw new RuntimeException("Could not find requested camera.");
        }
        Camera camera = Camera.open(cameraId);
        Camera.Parameters parameters = camera.getParameters();

        Camera.Size previewSize = null;
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            // Keeps the supported size with the smallest sum of width and height differences. With
            // 1024x768 requested, 1280x720 scores 256+48=304 and 960x720 scores 64+48=112, so
            // 960x720 wins; on a tie the earlier size stays.
            if (previewSize == null || sizeDiff(size) < sizeDiff(previewSize)) {
                previewSize = size;
            }
        }
        parameters.setPreviewSize(previewSize.width, previewSize.height);

        // For example, 30 fps becomes 30000; the ranges [15000,30000] and [30000,30000] score
        // 15000 and 0, so the fixed 30 fps range is chosen.
        int fps = (int) (mRequestedFps * 1000.0f);
        int[] fpsRange = null;
        for (int[] range : parameters.getSupportedPreviewFpsRange()) {
            if (fpsRange == null || Math.abs(fps - range[0]) + Math.abs(fps - range[1])
                    < Math.abs(fps - fpsRange[0]) + Math.abs(fps - fpsRange[1])) {
                fpsRange = range;
            }
        }
        parameters.setPreviewFpsRange(fpsRange[0], fpsRange[1]);
        // NV21 is set here so the buffers match the format that FrameProcessor declares to
        // Frame.Builder.
        parameters.setPreviewFormat(ImageFormat.NV21);

        // Each mode is applied only when the camera lists it; otherwise the camera's default
        // stays. The flash list is also checked for null, which the camera returns when it has no
        // flash support.
        if (mFocusMode != null && parameters.getSupportedFocusModes().contains(mFocusMode)) {
            parameters.setFocusMode(mFocusMode);
        }
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (mFlashMode != null && flashModes != null && flashModes.contains(mFlashMode)) {
            parameters.setFlashMode(mFlashMode);
        }

        // The preview is turned to stand upright on the display, and the frames carry the same
        // turn (in quarter turns) for the detector.
        int degrees = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation() * 90;
        int angle;
        int displayAngle;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera with orientation 270 at rotation 0: angle 270 and displayAngle 90,
            // which undoes the mirror. Back camera with orientation 90 at display rotation 1 (90
            // degrees): angle (90-90+360)%360 = 0.
            angle = (info.orientation + degrees) % 360;
            displayAngle = (360 - angle) % 360;
        } else {
            angle = (info.orientation - degrees + 360) % 360;
            displayAngle = angle;
        }
        // The frame rotation is given in quarter turns, so an angle of 270 becomes 3.
        mRotation = angle / 90;
        camera.setDisplayOrientation(displayAngle);

        camera.setParameters(parameters);
        // The size is read back after setParameters, so mPreviewSize holds the size the camera
        // applied, and that size is used for every frame.
        mPreviewSize = camera.getParameters().getPreviewSize();
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                // Only the newest frame is kept; a frame that is replaced before the worker takes
                // it is dropped.
                frameProcessor.setNextFrame(data);
            }
        });
        return camera;
    }

    private int sizeDiff(Camera.Size size) {
        return Math.abs(size.width - mRequestedPreviewWidth) + Math.abs(size.height - mRequestedPreviewHeight);
    }

    /**
     * Hands the newest frame to the detector, one at a time, until finished.
     */
    private class FrameProcessor implements Runnable {
        private final Object mLock = new Object();
        private boolean mActive = true;
        private byte[] mPendingFrame;

        void setNextFrame(byte[] data) {
            synchronized (mLock) {
                mPendingFrame = data;
                mLock.notifyAll();
            }
        }

        void finish() {
            synchronized (mLock) {
                mActive = false;
                mLock.notifyAll();
            }
        }

        @Override
        public void run() {
            while (true) {
                byte[] data;
                synchronized (mLock) {
                    // Waits until a frame arrives or finish is called; an interrupt also ends the
                    // thread.
                    while (mActive && mPendingFrame == null) {
                        try {
                            mLock.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    // Finishing takes priority over a pending frame, so no frame is processed
                    // after finish.
                    if (!mActive) {
                        return;
                    }
                    data = mPendingFrame;
                    // The slot is cleared so each frame reaches the detector once.
                    mPendingFrame = null;
                }

                // The frame is built and detected outside the lock, so setNextFrame is never
                // blocked while the detector is working.
                Frame frame = new Frame.Builder()
                        .setImageData(ByteBuffer.wrap(data), mPreviewSize.width, mPreviewSize.height, ImageFormat.NV21)
                        .setRotation(mRotation)
                        .build();
                try {
                    mDetector.receiveFrame(frame);
                } catch (Exception e) {
                    // A detector exception is logged and the loop goes on with the next frame.
                    WoodLog.log("Exception thrown from receiver.", e);
                }
            }
        }
    }
}

