/*
 * Stand-in for Google Play services' vision MultiProcessor (Play services is missing on these
 * machines): keeps one Tracker per tracking id, made by the factory when the id is first seen.
 * An item absent from a frame is reported missing; after MAX_GAP_FRAMES such frames it is done.
 */
package com.google.android.gms.vision;

import android.util.SparseArray;
import android.util.SparseIntArray;

public class MultiProcessor<T> implements Detector.Processor<T> {

    private static final int MAX_GAP_FRAMES = 3;

    private final Factory<T> mFactory;
    private final SparseArray<Tracker<T>> mTrackers = new SparseArray<>();
    private final SparseIntArray mGaps = new SparseIntArray();

    private MultiProcessor(Factory<T> factory) {
        mFactory = factory;
    }

    @Override
    public void receiveDetections(Detector.Detections<T> detections) {
        SparseArray<T> items = detections.getDetectedItems();
        for (int i = 0; i < items.size(); i++) {
            int id = items.keyAt(i);
            T item = items.valueAt(i);
            Tracker<T> tracker = mTrackers.get(id);
            if (tracker == null) {
                tracker = mFactory.create(item);
                mTrackers.put(id, tracker);
                tracker.onNewItem(id, item);
            }
            mGaps.put(id, 0);
            tracker.onUpdate(detections, item);
        }

        for (int i = mTrackers.size() - 1; i >= 0; i--) {
            int id = mTrackers.keyAt(i);
            if (items.get(id) != null) {
                continue;
            }
            int gap = mGaps.get(id) + 1;
            mGaps.put(id, gap);
            if (gap > MAX_GAP_FRAMES) {
                mTrackers.valueAt(i).onDone();
                mTrackers.removeAt(i);
            } else {
                mTrackers.valueAt(i).onMissing(detections);
            }
        }
    }

    @Override
    public void release() {
        for (int i = 0; i < mTrackers.size(); i++) {
            mTrackers.valueAt(i).onDone();
        }
        mTrackers.clear();
    }

    public interface Factory<T> {
        Tracker<T> create(T item);
    }

    public static class Builder<T> {
        private final Factory<T> mFactory;

        public Builder(Factory<T> factory) {
            mFactory = factory;
        }

        public MultiProcessor<T> build() {
            return new MultiProcessor<>(mFactory);
        }
    }
}
