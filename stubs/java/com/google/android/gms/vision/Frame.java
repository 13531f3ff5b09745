/*
 * Stand-in for Google Play services' vision Frame (Play services is missing on these machines):
 * one camera image with its size and rotation, as CameraSource builds it and BarcodeDetector
 * reads it.
 */
package com.google.android.gms.vision;

import java.nio.ByteBuffer;

public class Frame {

    private final Metadata mMetadata = new Metadata();
    private ByteBuffer mImageData;

    private Frame() {
    }

    public Metadata getMetadata() {
        return mMetadata;
    }

    /**
     * The image bytes as given; in the YUV formats the camera delivers (NV21, NV16, YV12) the first
     * width * height bytes are the luminance plane.
     */
    public ByteBuffer getGrayscaleImageData() {
        return mImageData;
    }

    public static class Builder {
        private final Frame mFrame = new Frame();

        public Builder setImageData(ByteBuffer data, int width, int height, int format) {
            mFrame.mImageData = data;
            mFrame.mMetadata.mWidth = width;
            mFrame.mMetadata.mHeight = height;
            return this;
        }

        /**
         * Rotation of the image in quarter turns (0..3), to be undone before detection.
         */
        public Builder setRotation(int rotation) {
            mFrame.mMetadata.mRotation = rotation;
            return this;
        }

        public Frame build() {
            return mFrame;
        }
    }

    public static class Metadata {
        private int mWidth;
        private int mHeight;
        private int mRotation;

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }

        public int getRotation() {
            return mRotation;
        }
    }
}
