/*
 * Stand-in for Google Play services' vision Detector (Play services is missing on these machines):
 * receiveFrame runs the subclass's detect on a frame and hands the detected items, keyed by their
 * tracking id, to the processor.
 */
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {

    private Processor<T> mProcessor;

    public abstract SparseArray<T> detect(Frame frame);

    public void receiveFrame(Frame frame) {
        SparseArray<T> items = detect(frame);
        synchronized (this) {
            if (mProcessor != null) {
                mProcessor.receiveDetections(new Detections<>(items));
            }
        }
    }

    public synchronized void setProcessor(Processor<T> processor) {
        mProcessor = processor;
    }

    /**
     * Detection runs in the app itself, so it is ready as soon as the detector exists.
     */
    public boolean isOperational() {
        return true;
    }

    public synchronized void release() {
        if (mProcessor != null) {
            mProcessor.release();
            mProcessor = null;
        }
    }

    public static class Detections<T> {
        private final SparseArray<T> mItems;

        public Detections(SparseArray<T> items) {
            mItems = items;
        }

        public SparseArray<T> getDetectedItems() {
            return mItems;
        }
    }

    public interface Processor<T> {
        void release();

        void receiveDetections(Detections<T> detections);
    }
}
