/*
 * Opens the splash screen through the module's showSplashAd, which starts SplashForegroundActivity
 * from the host activity. Robolectric then drives that activity to check how it closes: by its
 * skip button, by its countdown or by a failed load. The placement id comes from string resources,
 * so a test that alters the next load uses the same key the screen loads. A loaded ad is attached
 * only once the screen is started and resumed.
 */
package com.jalnevik.video.mobilink;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.splashad.api.ATSplashAd;
import com.facebook.react.bridge.ReactApplicationContext;
import com.jalnevik.video.example.JsSide;
import com.jalnevik.video.mobilink.splash.SplashForegroundActivity;
import com.jalnevik.video.mobilink.splash.adapters.SplashAdAdapterBase;
import com.jalnevik.video.mobilink.topon.AnythinkReactContextJavaModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    private JsSide js;
    private String placementId;

    @Before
    public void startApp() {
        js = JsSide.start();
        // Read from resources so noFillNextLoad targets the placement the splash screen actually
        // loads.
        placementId = js.activity.get().getString(R.string.topon_splash_placementId);
    }

    /**
     * Takes the next intent started from the host activity, checks that it targets the splash
     * activity and builds a controller from it. Callers choose setup() or only create().
     */
    private ActivityController<SplashForegroundActivity> openSplash() {
        js.module.showSplashAd();
        Intent started = shadowOf(js.activity.get()).getNextStartedActivity();
        assertEquals(SplashForegroundActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(SplashForegroundActivity.class, started);
    }

    /**
     * Walks content, then its first child, then that child's first child, whose first child must
     * read "Skip". This breaks if the splash view nesting changes.
     */
    private static View skipButton(SplashForegroundActivity activity) {
        ViewGroup container = (ViewGroup) activity.findViewById(android.R.id.content);
        ViewGroup splash = (ViewGroup) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        TextView skip = (TextView) splash.getChildAt(0);
        assertEquals("Skip", skip.getText().toString());
        return skip;
    }

    @Test
    public void showSplashAdOpensTheScreenWithNoTransitionAndDismissingRecordsItAndCloses() {
        ActivityController<SplashForegroundActivity> splash = openSplash().setup();
        // A pending enter animation id of 0 means the screen opened with no transition.
        assertEquals(0, shadowOf(js.activity.get()).getPendingTransitionEnterAnimationResourceId());
        ShadowLooper.idleMainLooper();

        skipButton(splash.get()).performClick();

        assertTrue(splash.get().isFinishing());
        // Skipping finishes the screen and stores a dismiss record under KEY_SPLASH_AD_DISMISS
        // plus the platform suffix.
        assertNotNull(CatalystStorage.getInstance(splash.get()).getItem(CatalystStorage.KEY_SPLASH_AD_DISMISS + SplashAdAdapterBase.PLATFORM_TOPON));
    }

    @Test
    public void theSplashClosesWhenItsCountdownEnds() {
        ActivityController<SplashForegroundActivity> splash = openSplash().setup();
        ShadowLooper.idleMainLooper();
        assertFalse(splash.get().isFinishing());

        // Advancing the clock by exactly COUNTDOWN_MS after the ad shows is what finishes the
        // screen.
        ShadowLooper.idleMainLooper(ATSplashAd.COUNTDOWN_MS, java.util.concurrent.TimeUnit.MILLISECONDS);

        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void aFailedLoadClosesTheScreen() {
        // The next load of this placement gets no fill, so after idling the screen finishes
        // itself.
        ATSplashAd.noFillNextLoad(placementId);
        ActivityController<SplashForegroundActivity> splash = openSplash().setup();

        ShadowLooper.idleMainLooper();

        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void anAdLoadedBeforeTheScreenIsInFrontShowsWhenItComesToFront() {
        ActivityController<SplashForegroundActivity> first = openSplash().setup();
        ShadowLooper.idleMainLooper();
        skipButton(first.get()).performClick();

        // The second screen is only created, not started or resumed, so the ad loaded on idle is
        // not attached and the container stays empty until start and resume.
        ActivityController<SplashForegroundActivity> splash = openSplash().create();
        ShadowLooper.idleMainLooper();
        ViewGroup content = splash.get().findViewById(android.R.id.content);
        assertEquals(0, ((ViewGroup) content.getChildAt(0)).getChildCount());

        splash.start().resume();

        assertNotNull(skipButton(splash.get()));
    }

    @Test
    public void withNoCurrentActivityNothingOpens() {
        // The module is built on a bare ReactApplicationContext with no current activity, so
        // showSplashAd starts nothing from the application or from the host activity.
        AnythinkReactContextJavaModule module = new AnythinkReactContextJavaModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));

        module.showSplashAd();

        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(shadowOf(js.activity.get()).getNextStartedActivity());
    }
}
