/*
 * Stand-in for the YouTube Android player library's initialisation result; the library is not
 * served to this build. The stand-in player fails only when it is given no developer key.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    INVALID_APPLICATION_SIGNATURE;

    /** Nothing a user could do makes a missing key valid. */
    public boolean isUserRecoverableError() {
        return false;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage(name()).create();
    }
}
