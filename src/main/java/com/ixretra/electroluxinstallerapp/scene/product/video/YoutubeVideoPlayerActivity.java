/*
 * Plays one video chapter full screen. onCreate decodes the chapter from the "metadata" JSON extra
 * and asks the video repository to turn the "url" long extra (default -1) into a video id. Only
 * the repository's success callback calls initialize, which stores the id and starts the player
 * view. When the player is ready it is kept, registered for playback events and used to load the
 * video. Play and pause events are reported to TrackingManager with the id and the current time.
 */
package com.ixretra.electroluxinstallerapp.scene.product.video;

import android.os.Bundle;
import android.widget.Toast;

import com.ixretra.electroluxinstallerapp.Injection;
import com.ixretra.electroluxinstallerapp.R;
import com.ixretra.electroluxinstallerapp.backend.APICallback;
import com.ixretra.electroluxinstallerapp.backend.DataConverter;
import com.ixretra.electroluxinstallerapp.backend.model.view.Appliance;
import com.ixretra.electroluxinstallerapp.scene.product.installation.InstallationAdapter;
import com.ixretra.electroluxinstallerapp.utility.WoodLog;
import com.ixretra.electroluxinstallerapp.utility.manager.TrackingManager;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.util.HashMap;

public class YoutubeVideoPlayerActivity extends YouTubeFailureRecoveryActivity implements YouTubePlayer.PlaybackEventListener {

	private YouTubePlayerView playerView;
	private YouTubePlayer player;
	private String id;
	private Appliance.Media.Chapter chapter;

	/**
	 * Null until the repository returns an id, since playerView is only looked up in initialize.
	 */
	@Override protected YouTubePlayer.Provider getYouTubePlayerProvider() {
		return playerView;
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
		this.player = player;
		this.player.setPlaybackEventListener(this);

		// On a fresh start, playback begins at the chapter's time: chapter.time is scaled by 1000
		// into the milliseconds loadVideo takes, so a time of 90 starts at 90000 ms.
		if (!wasRestored) {
			player.addFullscreenControlFlag(8);
			player.setFullscreen(true);
			player.loadVideo(id, chapter.time * 1000);
		}
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_youtube);

		Long applianceId = getIntent().getLongExtra(InstallationAdapter.ARGUMENT_URL, -1L);
		chapter = DataConverter.fromJson(getIntent().getStringExtra(InstallationAdapter.ARGUMENT_METADATA), Appliance.Media.Chapter.class);
		Injection.provideVideoRepository().getVideoId(applianceId, new APICallback<String>() {
			@Override public void onSuccess(String id) {
				YoutubeVideoPlayerActivity.this.initialize(id);
			}

			@Override public void onFailure(String message) {
				Toast.makeText(YoutubeVideoPlayerActivity.this, getString(R.string.video_error_player, message), Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override public void onResume() {
		super.onResume();
		TrackingManager.getInstance(this).track(TrackingManager.SCREEN_VIDEO);
	}

	@Override public void onDestroy() {
		super.onDestroy();
		// The player is only set once initialization has succeeded
		if (player != null) {
			player.release();
		}
	}

	@Override public void onBuffering(boolean isBuffering) {
		// Implement if needed
	}

	/**
	 * Fires only after onInitializationSuccess has set player, because the listener is registered
	 * there. The reported value is the position in milliseconds times 1000, so 2500 ms is sent as
	 * 2500000.
	 */
	@Override public void onPaused() {
		HashMap<Integer, String> data = new HashMap<>();
		data.put(3, id);
		TrackingManager.getInstance(this).track(TrackingManager.CATEGORY_UI_ACTION, TrackingManager.ACTION_BUTTON_PRESS, TrackingManager.LABEL_VIDEO_PAUSE, player.getCurrentTimeMillis() * 1000 ,data);
	}

	@Override public void onPlaying() {
		HashMap<Integer, String> data = new HashMap<>();
		data.put(3, id);
		TrackingManager.getInstance(this).track(TrackingManager.CATEGORY_UI_ACTION, TrackingManager.ACTION_BUTTON_PRESS, TrackingManager.LABEL_VIDEO_PLAY, player.getCurrentTimeMillis() * 1000 ,data);
	}

	@Override public void onSeekTo(int newPositionMillis) {
		// Implement if needed
	}

	@Override public void onStopped() {
		// Implement if needed
	}

	/**
	 * Needs setContentView to have run, as it looks up R.id.player in the layout; the player then
	 * arrives through onInitializationSuccess or onInitializationFailure.
	 */
	private void initialize(String id) {
		this.id = id;
		playerView = (YouTubePlayerView) findViewById(R.id.player);
		playerView.initialize(key, this);
		WoodLog.log(id);
		WoodLog.log(chapter);
	}


}
