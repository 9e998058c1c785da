/*
 * Shows an ExoPlayer's video inside an aspect-ratio frame, stacking the video surface, a black
 * shutter and subtitles. The constructor builds that stack once. updateSurfaceView swaps only the
 * bottom child, either a TextureView or a SurfaceView, and rebinds it to the current player.
 * setPlayer moves the surface and a listener from the old player to the new one and shows the
 * shutter. The listener hides the shutter on the first rendered frame and feeds each new video
 * size into the frame's aspect ratio.
 */
package com.jalnevik.video.media.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.core.content.ContextCompat;
import androidx.media3.common.C;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.VideoSize;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.trackselection.TrackSelectionArray;
import androidx.media3.ui.SubtitleView;

import com.brentvatne.exoplayer.AspectRatioFrameLayout;

@UnstableApi
public class VideoExoPlayerView extends FrameLayout {

    /**
     * Chooses the surface type that updateSurfaceView builds; it is changed through
     * setUseTextureView.
     */
    private boolean useTextureView = true;

    private final Context context;
    private final AspectRatioFrameLayout layout;
    private final View shutterView;
    private View surfaceView;
    private final SubtitleView subtitleLayout;
    private ExoPlayer player;
    private final Player.Listener playerComponentListener;
    private final ViewGroup.LayoutParams layoutParams;

    public VideoExoPlayerView(Context context) {
        this(context, null);
    }

    public VideoExoPlayerView(Context context,  AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,  defStyleAttr);
        this.context = context;
        playerComponentListener = new PlayerListener();

        // Setup layout params
        layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;

        // Aspect ratio
        layout = new AspectRatioFrameLayout(context);
        // Fills this view and is centred, so a frame sized to the video ratio stays in the middle.
        layout.setLayoutParams(params);

        // Shutter view
        shutterView = new View(getContext());
        shutterView.setLayoutParams(layoutParams);
        // A black cover shown over the surface until a frame is rendered, hiding stale or empty
        // output.
        shutterView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.black));

        // Subtitles
        subtitleLayout = new SubtitleView(context);
        subtitleLayout.setLayoutParams(layoutParams);
        subtitleLayout.setUserDefaultStyle();
        subtitleLayout.setUserDefaultTextSize();

        // Update surface view
        updateSurfaceView();

        // Add views
        layout.addView(shutterView, 1, layoutParams);
        // updateSurfaceView above added the surface at index 0. The shutter at index 1 therefore
        // covers it and the subtitles at index 2 sit on top. Without that earlier call, index 1
        // would be out of range.
        layout.addView(subtitleLayout, 2, layoutParams);

        // addViewInLayout attaches the frame without requesting a layout pass from inside the
        // constructor.
        addViewInLayout(layout, 0, params);
    }

    /**
     * Forces a measure and layout at the view's current bounds. It is posted after ratio or
     * resize-mode changes so the frame re-lays out with the new ratio or mode.
     */
    private final Runnable measureAndLayout =
            () -> {
                measure(
                        MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
                layout(getLeft(), getTop(), getRight(), getBottom());
            };

    /**
     * Detaches only the current surface from the player. It is called before the player reference
     * changes.
     */
    private void clearVideoView() {
        if (surfaceView instanceof TextureView) {
            player.clearVideoTextureView((TextureView) surfaceView);
        } else if (surfaceView instanceof SurfaceView) {
            player.clearVideoSurfaceView((SurfaceView) surfaceView);
        }
    }

    private void setVideoView() {
        if (surfaceView instanceof TextureView) {
            player.setVideoTextureView((TextureView) surfaceView);
        } else if (surfaceView instanceof SurfaceView) {
            player.setVideoSurfaceView((SurfaceView) surfaceView);
        }
    }

    // Internal methods
    @OptIn(markerClass = UnstableApi.class)
    private void updateForCurrentTrackSelections() {
        if (this.player == null) {
            return;
        }

        TrackSelectionArray selections = this.player.getCurrentTrackSelections();
        for (int i = 0; i < selections.length; i++) {
            if (this.player.getRendererType(i) == C.TRACK_TYPE_VIDEO && selections.get(i) != null) {
                return;
            }
        }

        this.shutterView.setVisibility(View.VISIBLE);
    }

    private void updateShutterViewVisibility() {
        this.shutterView.setVisibility(hideShutterView ? View.INVISIBLE : View.VISIBLE);
    }

    private boolean hideShutterView = false;

    /**
     * Replaces the video output view with a new {@link TextureView} or {@link SurfaceView},
     * depending on {@link #useTextureView}, and attaches it to the player if one is set.
     */
    private void updateSurfaceView() {
        View newView;
        if(useTextureView) {
            newView = new TextureView(context);
        } else {
            newView = new SurfaceView(context);
        }
       newView.setLayoutParams(layoutParams);
       surfaceView = newView;

       // In the constructor the frame is still empty. Later calls remove the old surface so the
       // new one takes the same bottom slot.
       if(layout.getChildAt(0) != null) {
           layout.removeViewAt(0);
       }

       layout.addView(surfaceView, 0, layoutParams);

       // Binds only when a player is set; setPlayer binds whatever surface exists at that time.
       if(player != null) {
           setVideoView();
       }
    }

    public void invalidateAspectRatio() {
        layout.invalidateAspectRatio();
    }

    public void setPlayer(@Nullable ExoPlayer player) {
        // Setting the same player again would add the listener a second time, so it returns early.
        if (this.player == player) {
            return;
        }

        // The old player loses its listener and this surface before the reference is replaced, so
        // it no longer renders or reports here.
        if(this.player != null) {
            this.player.removeListener(playerComponentListener);
            clearVideoView();
        }
        this.player = player;
        // The shutter covers the old frame until the new player's onRenderedFirstFrame. With a
        // null player it stays shown.
        shutterView.setVisibility(View.VISIBLE);

        if (player != null) {
            setVideoView();
            player.addListener(playerComponentListener);
        }
    }

    public void setResizeMode(int resizeMode) {
        // An unchanged mode skips the posted relayout.
        if(layout.getResizeMode() != resizeMode) {
            layout.setResizeMode(resizeMode);
            post(measureAndLayout);
        }
    }

    public void setUseTextureView(boolean useTextureView) {
        if(useTextureView != this.useTextureView) {
            this.useTextureView = useTextureView;
            updateSurfaceView();
        }
    }


    /**
     * Listener that updates the aspect ratio and hides the shutter on the first frame.
     */
    @UnstableApi
    private final class PlayerListener  implements Player.Listener {

        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {
            // A ratio of 0 means none has been set yet, so only the first size change forces a
            // relayout. Later changes only update the ratio.
            final boolean shouldMeasureAndLayout = layout.getAspectRatio() == 0.0f;

            // Width is scaled by the pixel aspect. For example, 1440x1080 with
            // pixelWidthHeightRatio 1.333 gives 1440*1.333/1080 ≈ 1.78. A zero height yields 1
            // instead of dividing by zero.
            float videoAspectRatio =
                    videoSize.height == 0 ? 1 : videoSize.width * videoSize.pixelWidthHeightRatio / videoSize.height;

            layout.setAspectRatio(videoAspectRatio);

            if (shouldMeasureAndLayout) {
                post(measureAndLayout);
            }
        }

        @Override
        public void onRenderedFirstFrame() {
            shutterView.setVisibility(View.INVISIBLE);
        }

        /**
         * Errors, state changes and timeline changes are ignored here; they change neither the
         * shutter nor the ratio.
         */
        @Override
        public void onPlayerError(PlaybackException error) {
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
        }
    }
}
