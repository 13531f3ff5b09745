/*
 * Base for YouTube player screens: it turns player initialisation failures into either the
 * library's recovery dialog or a toast, and it retries initialisation once that dialog returns.
 */
package com.ixretra.electroluxinstallerapp.scene.product.video;

import android.content.Intent;
import android.widget.Toast;

import com.ixretra.electroluxinstallerapp.R;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

/**
 * An abstract activity that handles YouTube player initialization failures.
 */
public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    private static final int RECOVERY_DIALOG_REQUEST = 1;
    public static final String key = "YOUR_YOUTUBE_API_KEY";

	/**
	 * Recoverable errors show the library dialog under RECOVERY_DIALOG_REQUEST, which brings
	 * control back through onActivityResult. Anything else only shows a toast with the reason
	 * formatted into the video_error_player string.
	 */
	@Override public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
		if (errorReason.isUserRecoverableError()) {
			errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
		} else {
			String errorMessage = String.format(getString(R.string.video_error_player), errorReason.toString());
			Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
		}
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RECOVERY_DIALOG_REQUEST) {
			// Retry initializing the player after the user performed a recovery action
			getYouTubePlayerProvider().initialize(key, this);
		}
	}

	/**
	 * Subclasses return the provider used for the retry; it must be non-null by the time a
	 * recovery dialog returns.
	 */
	protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();
}
