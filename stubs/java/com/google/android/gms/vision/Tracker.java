/*
 * Stand-in for Google Play services' vision Tracker (Play services is missing on these machines):
 * the per-item callbacks MultiProcessor calls while an item is seen, missed and gone.
 */
package com.google.android.gms.vision;

public class Tracker<T> {

    public void onNewItem(int id, T item) {
    }

    public void onUpdate(Detector.Detections<T> detections, T item) {
    }

    public void onMissing(Detector.Detections<T> detections) {
    }

    public void onDone() {
    }
}
