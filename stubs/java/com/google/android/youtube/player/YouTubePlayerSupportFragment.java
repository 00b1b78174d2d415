package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

/**
 * Plain stand-in for the YouTube Android Player API (no registry here serves it): an empty
 * fragment whose initialize() reports, on the main thread, success with a player that accepts
 * every call but plays nothing.
 */
public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // This always succeeds and ignores the key. The real fragment can report a
                // failure.
                listener.onInitializationSuccess(YouTubePlayerSupportFragment.this, new SilentPlayer(), false);
            }
        });
    }

    private static class SilentPlayer implements YouTubePlayer {
        public void cueVideo(String videoId) { }

        public void loadVideo(String videoId, int timeMillis) { }

        public void play() { }

        public void pause() { }

        public boolean isPlaying() {
            return false;
        }

        public void seekToMillis(int milliSeconds) { }

        public void release() { }

        public void setPlayerStyle(PlayerStyle style) { }

        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) { }

        public void setPlaybackEventListener(PlaybackEventListener listener) { }
    }
}
