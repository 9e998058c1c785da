package com.jalnevik.video.media.video;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.ExoPlayer;

import com.jalnevik.video.media.ui.VideoExoPlayerView;

/**
 * A player view whose playback can be held from outside: once it has a player it is the current
 * view of MediaVideoNetworkObserver.
 */
@UnstableApi
public class MediaVideoView extends VideoExoPlayerView {
    private ExoPlayer player;
    private boolean forcePaused = false;
    private boolean resumeAfterForcePause = false;

    public MediaVideoView(Context context) {
        super(context);
    }

    @Override
    public void setPlayer(@Nullable ExoPlayer player) {
        super.setPlayer(player);
        this.player = player;
        if (player != null) {
            MediaVideoNetworkObserver.setCurrentMediaView(this);
        }
    }

    /**
     * Pauses the player, or resumes it if it was playing when it was force-paused.
     */
    public void setForcePaused(boolean forcePaused) {
        if (this.forcePaused == forcePaused) {
            return;
        }
        this.forcePaused = forcePaused;
        if (player == null) {
            return;
        }
        if (forcePaused) {
            resumeAfterForcePause = player.getPlayWhenReady();
            player.pause();
        } else if (resumeAfterForcePause) {
            player.play();
        }
    }
}
