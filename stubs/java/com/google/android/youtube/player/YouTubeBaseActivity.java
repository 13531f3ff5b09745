/*
 * Stand-in for the YouTube Android player library's base activity; the library is not served to
 * this build. A plain Activity, which is all YouTubeFailureRecoveryActivity needs from it.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
