/*
 * Stand-in for the YouTube Android player library's player view; the library is not served to
 * this build and its player is a renderer. initialize hands a Player to the listener; the Player
 * draws nothing but records the video it was asked to load, where it started, and its playback
 * state, so a run can read them through getPlayer().
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class YouTubePlayerView extends View implements YouTubePlayer.Provider {

    private Player player;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (developerKey == null || developerKey.isEmpty()) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.INVALID_APPLICATION_SIGNATURE);
            return;
        }
        player = new Player();
        listener.onInitializationSuccess(this, player, false);
    }

    /** The player handed out by the last initialize, or null before it. */
    public Player getPlayer() {
        return player;
    }

    public static class Player implements YouTubePlayer {

        private String videoId;
        private int startMillis;
        private boolean fullscreen;
        private int fullscreenControlFlags;
        private boolean playing;
        private boolean released;
        private int positionMillis;
        private long playingSince;
        private PlaybackEventListener listener;

        /** Loading starts playback at the given time, as the real player does. */
        @Override
        public void loadVideo(String videoId, int timeMillis) {
            this.videoId = videoId;
            this.startMillis = timeMillis;
            this.positionMillis = timeMillis;
            play();
        }

        /** The play control of the rendered player. */
        public void play() {
            playingSince = SystemClock.uptimeMillis();
            playing = true;
            if (listener != null) listener.onPlaying();
        }

        /** The pause control of the rendered player. */
        public void pause() {
            positionMillis = getCurrentTimeMillis();
            playing = false;
            if (listener != null) listener.onPaused();
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            this.fullscreen = fullscreen;
        }

        @Override
        public void addFullscreenControlFlag(int flag) {
            fullscreenControlFlags |= flag;
        }

        @Override
        public int getCurrentTimeMillis() {
            return playing ? positionMillis + (int) (SystemClock.uptimeMillis() - playingSince) : positionMillis;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            this.listener = listener;
        }

        @Override
        public void release() {
            playing = false;
            released = true;
        }

        public String getVideoId() {
            return videoId;
        }

        public int getStartMillis() {
            return startMillis;
        }

        public boolean isFullscreen() {
            return fullscreen;
        }

        public int getFullscreenControlFlags() {
            return fullscreenControlFlags;
        }

        public boolean isPlaying() {
            return playing;
        }

        public boolean isReleased() {
            return released;
        }
    }
}
