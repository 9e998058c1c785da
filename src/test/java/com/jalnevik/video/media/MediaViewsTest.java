/*
 * Tests the video views with FakePlayer, a dynamic proxy that implements ExoPlayer, logs every
 * method name, keeps the listeners added to it and models playWhenReady. The tests call the
 * listener callbacks themselves to act as player events. In VideoExoPlayerView, child 0 is an
 * AspectRatioFrameLayout whose child 0 is the output view and child 1 the shutter. The VPN tests
 * call a network callback registered with the shadow ConnectivityManager and check
 * MediaVideoNetworkObserver's global pause flag and the fake's playWhenReady.
 */
package com.jalnevik.video.media;

import android.net.ConnectivityManager;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import androidx.media3.common.C;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.trackselection.TrackSelectionArray;

import com.brentvatne.exoplayer.AspectRatioFrameLayout;
import com.jalnevik.video.media.ui.VideoExoPlayerView;
import com.jalnevik.video.media.video.MediaVideoNetworkObserver;
import com.jalnevik.video.media.video.MediaVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaViewsTest {

    /** Stands for the decoder-driven player: it records the calls and lets a test send events. */
    private static final class FakePlayer {
        final List<Player.Listener> listeners = new ArrayList<>();
        final List<String> calls = new ArrayList<>();
        boolean playWhenReady = true;
        /**
         * Any method not listed returns null. For a method with a primitive return type, that null
         * fails on unboxing, so the views under test may use only the listed ones or ones that
         * return objects.
         */
        final ExoPlayer player = (ExoPlayer) Proxy.newProxyInstance(ExoPlayer.class.getClassLoader(), new Class<?>[]{ExoPlayer.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    switch (method.getName()) {
                        case "addListener":
                            listeners.add((Player.Listener) args[0]);
                            return null;
                        case "removeListener":
                            listeners.remove(args[0]);
                            return null;
                        case "getPlayWhenReady":
                            return playWhenReady;
                        case "pause":
                            playWhenReady = false;
                            return null;
                        case "play":
                            playWhenReady = true;
                            return null;
                        case "getCurrentTrackSelections":
                            return new TrackSelectionArray();
                        case "getRendererType":
                            return C.TRACK_TYPE_VIDEO;
                        // Object methods go through the handler as well, so hashCode and equals
                        // are answered by identity.
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        default:
                            return null;
                    }
                });
    }

    private static AspectRatioFrameLayout frame(VideoExoPlayerView view) {
        return (AspectRatioFrameLayout) view.getChildAt(0);
    }

    @Test
    public void theShutterCoversTheVideoUntilTheFirstFrame() {
        VideoExoPlayerView view = new VideoExoPlayerView(RuntimeEnvironment.getApplication());
        FakePlayer fake = new FakePlayer();

        // Attaching the player installs the view's listener and hands it a TextureView output.
        view.setPlayer(fake.player);

        View shutter = frame(view).getChildAt(1);
        assertEquals(View.VISIBLE, shutter.getVisibility());
        assertTrue(fake.calls.contains("setVideoTextureView"));
        // The first rendered frame hides the shutter.
        fake.listeners.get(0).onRenderedFirstFrame();
        assertEquals(View.INVISIBLE, shutter.getVisibility());
    }

    @Test
    public void theAspectRatioFollowsTheVideoSizeAndItsPixelRatio() {
        VideoExoPlayerView view = new VideoExoPlayerView(RuntimeEnvironment.getApplication());
        FakePlayer fake = new FakePlayer();
        view.setPlayer(fake.player);

        // Width is scaled by the pixel ratio: 1440 × 4/3 = 1920, and 1920/1080 = 16/9.
        fake.listeners.get(0).onVideoSizeChanged(new VideoSize(1440, 1080, 4f / 3f));
        assertEquals(16f / 9f, frame(view).getAspectRatio(), 0.001f);

        // A zero height gives a ratio of 1 instead of dividing by zero.
        fake.listeners.get(0).onVideoSizeChanged(new VideoSize(640, 0));
        assertEquals(1f, frame(view).getAspectRatio(), 0);
    }

    @Test
    public void resizeModeAndTheKindOfOutputViewCanChange() {
        VideoExoPlayerView view = new VideoExoPlayerView(RuntimeEnvironment.getApplication());
        FakePlayer fake = new FakePlayer();
        view.setPlayer(fake.player);
        assertTrue(frame(view).getChildAt(0) instanceof TextureView);

        view.setResizeMode(3);
        // Swapping the output kind replaces child 0 and tells the player about a SurfaceView.
        view.setUseTextureView(false);

        assertEquals(3, frame(view).getResizeMode());
        assertTrue(frame(view).getChildAt(0) instanceof SurfaceView);
        // The swap replaces the output view in place without adding a child.
        assertEquals(3, frame(view).getChildCount());
        assertTrue(fake.calls.contains("setVideoSurfaceView"));
    }

    @Test
    public void aNewPlayerTakesOverFromTheOldOne() {
        VideoExoPlayerView view = new VideoExoPlayerView(RuntimeEnvironment.getApplication());
        FakePlayer old = new FakePlayer();
        FakePlayer next = new FakePlayer();
        view.setPlayer(old.player);
        old.listeners.get(0).onRenderedFirstFrame();

        // The old player loses its listener and its texture output, and the shutter covers the
        // frame again until the new player renders.
        view.setPlayer(next.player);

        assertTrue(old.listeners.isEmpty());
        assertTrue(old.calls.contains("clearVideoTextureView"));
        assertEquals(1, next.listeners.size());
        assertEquals(View.VISIBLE, frame(view).getChildAt(1).getVisibility());
    }

    @Test
    public void aVpnPausesTheCurrentMediaViewAndItsEndResumesIt() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Takes the first network callback registered and calls it as if a VPN came and went.
        ConnectivityManager.NetworkCallback vpn = shadowOf(connectivity).getNetworkCallbacks().iterator().next();
        MediaVideoView view = new MediaVideoView(RuntimeEnvironment.getApplication());
        FakePlayer fake = new FakePlayer();
        view.setPlayer(fake.player);
        // Setting a player makes this view the observer's current media view.
        assertSame(view, MediaVideoNetworkObserver.Companion.get().getMediaView());

        vpn.onAvailable(connectivity.getActiveNetwork());
        // Runs whatever the callback posted to the main looper before the checks.
        ShadowLooper.idleMainLooper();
        assertTrue(MediaVideoNetworkObserver.isForceGlobalPaused);
        assertFalse(fake.playWhenReady);

        vpn.onLost(connectivity.getActiveNetwork());
        ShadowLooper.idleMainLooper();
        assertFalse(MediaVideoNetworkObserver.isForceGlobalPaused);
        // When the VPN is lost, the flag clears and the view calls play again.
        assertTrue(fake.playWhenReady);
    }

    @Test
    public void aViewPausedBeforeTheVpnStaysPausedAfterIt() {
        MediaVideoView view = new MediaVideoView(RuntimeEnvironment.getApplication());
        FakePlayer fake = new FakePlayer();
        // The fake starts paused so the test can show that lifting a forced pause does not start
        // playback.
        fake.playWhenReady = false;
        view.setPlayer(fake.player);

        view.setForcePaused(true);
        view.setForcePaused(false);

        assertFalse(fake.playWhenReady);
        // Lifting the forced pause never calls play on a player that was already paused.
        assertFalse(fake.calls.contains("play"));
    }
}
