/*
 * Builds a player whose media source reads through VideoPrepareCache's data source and attaches it
 * to a VideoExoPlayerView inside this frame. The given Uri starts preparing at once, and the view
 * then registers itself with the cache under that Uri. cleanUpResources is the counterpart that
 * detaches and releases the player.
 */
package com.jalnevik.video.mobilink.readads.nativead;

import android.net.Uri;
import android.widget.FrameLayout;

import androidx.media3.common.MediaItem;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;

import com.facebook.react.bridge.ReactContext;
import com.jalnevik.video.media.cache.VideoPrepareCache;
import com.jalnevik.video.media.ui.VideoExoPlayerView;

/**
 * Plays an ad's video from VideoPrepareCache's cache, which keeps the view by the video's Uri.
 */
@UnstableApi
public class NativeVideoPlayerView extends FrameLayout {
    private final VideoExoPlayerView playerView;
    private ExoPlayer player;

    public NativeVideoPlayerView(ReactContext context, Uri uri) {
        super(context);
        VideoPrepareCache videoPrepareCache = VideoPrepareCache.getInstance(context);
        player = new ExoPlayer.Builder(context)
                .setMediaSourceFactory(new DefaultMediaSourceFactory(videoPrepareCache.buildDataSource()))
                .build();
        playerView = new VideoExoPlayerView(context);
        playerView.setPlayer(player);
        addView(playerView);
        player.setMediaItem(MediaItem.fromUri(uri));
        // Preparing without a play call buffers the video, since a new ExoPlayer does not play
        // when ready.
        player.prepare();
        videoPrepareCache.putPlayerView(uri, this);
    }

    /**
     * Frees the player; the view shows nothing afterwards.
     */
    public void cleanUpResources() {
        if (player != null) {
            // The view is detached before release so it never holds a released player; a second
            // call does nothing because player is then null.
            playerView.setPlayer(null);
            player.release();
            player = null;
        }
    }
}
