/*
 * Drives the native-ad bridge module and its view manager the way the JS side would, on a
 * Robolectric main looper, and checks which layout each ad fills and which events reach JS, in
 * what order. Each test starts a fresh JsSide and inits a placement with a width and height in dp.
 * It idles the looper so the load finishes, then creates a NativeAdView whose props name that
 * placement. Loads and renders only complete when the main looper is idled, so the order init,
 * idle, create view, idle matters. Events are read back under the event name given at init.
 */
package com.jalnevik.video.mobilink;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeImageView;
import com.anythink.nativead.api.ATNativeMaterial;
import com.anythink.nativead.api.NativeAd;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.jalnevik.video.example.JsSide;
import com.jalnevik.video.mobilink.topon.debugger.TopOnDebuggerManager;
import com.jalnevik.video.mobilink.topon.nativead.NativeAdActivity;
import com.jalnevik.video.mobilink.topon.nativead.NativeAdLayout;
import com.jalnevik.video.mobilink.topon.nativead.RCTNativeAdView;
import com.jalnevik.video.mobilink.topon.nativead.api.NativeAdEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {
    /**
     * Rebuilt before every test by startApp; gives access to the module, the view manager, the
     * activity and the recorded device and view events.
     */
    private JsSide js;

    @Before
    public void startApp() {
        js = JsSide.start();
    }

    /**
     * Inits the placement and idles so the load has landed before the view asks for it. Then
     * creates the view from alternating prop name and value pairs, e.g. "placementId", "feed1",
     * "entrance", "home_feed", and idles again so the render and its impression event run.
     */
    private RCTNativeAdView showLoaded(String placementId, int widthDp, int heightDp, Object... props) {
        js.module.initATNativeAd(placementId, "NativeEvent", widthDp, heightDp);
        ShadowLooper.idleMainLooper();
        RCTNativeAdView view = js.createNativeAdView(props);
        ShadowLooper.idleMainLooper();
        return view;
    }

    /**
     * Reads the promise synchronously, which works only if it settles before the call returns.
     * Resolve stores args[0]; reject stores the whole array, so a rejection makes the Boolean cast
     * fail rather than read as false.
     */
    private boolean ready(String placementId) {
        List<Object> answer = new ArrayList<>();
        js.module.ATNativeAdReady(placementId, new PromiseImpl(args -> answer.add(args[0]), args -> answer.add(args)));
        return (Boolean) answer.get(0);
    }

    @Test
    public void initLoadsThePlacementAndReportsItReady() {
        js.module.initATNativeAd("feed0", "NativeEvent", 360, 200);
        // The load started by init has not run yet because the looper was not idled.
        assertFalse(ready("feed0"));
        ShadowLooper.idleMainLooper();

        // The readiness check above found it not ready and asked for a load of its own.
        assertEquals(List.of("onNativeAdLoaded", "onNativeAdLoaded"), js.deviceEventNames("NativeEvent"));
        assertTrue(ready("feed0"));
        // Each of the two load entry points adds one more load event, so 2 + 2 gives 4.
        js.module.loadATNativeAd("feed0");
        js.module.loadAd("feed0");
        ShadowLooper.idleMainLooper();
        assertEquals(4, js.deviceEventNames("NativeEvent").size());
    }

    @Test
    public void aWidePlacementShowsTheLandscapeLayoutThenImpressionWithEntranceAndANewLoad() {
        // 360 by 200 dp is wider than tall, so the content image area of the landscape layout is
        // expected. The title is "Test ad " plus the placement id.
        RCTNativeAdView view = showLoaded("feed1", 360, 200, "placementId", "feed1", "entrance", "home_feed");

        assertNotNull(view.findViewById(R.id.native_ad_content_image_area));
        assertEquals("Test ad feed1", ((TextView) view.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals("Open", ((TextView) view.findViewById(R.id.cta_action_view)).getText().toString());
        // Order: the load from init, the view's own load event, the impression, then a fresh load
        // after showing. That last load is why the placement is still ready at the end.
        assertEquals(List.of("onNativeAdLoaded", "onAdNativeLoad", "onAdImpressed", "onNativeAdLoaded"), js.deviceEventNames("NativeEvent"));
        // Index 2 is onAdImpressed; its data carries the entrance prop given to the view.
        ReadableMap impression = js.deviceEvents("NativeEvent").get(2).getMap("data");
        assertEquals("home_feed", impression.getString("entrance"));
        assertEquals("feed1", impression.getString("placementId"));
        assertTrue(ready("feed1"));
    }

    @Test
    public void aClickReachesJsAsTheViewsEventAndAsOnAdClicked() {
        RCTNativeAdView view = showLoaded("feed2", 360, 200, "placementId", "feed2", "entrance", "home_feed");

        view.findViewById(R.id.cta_action_view).performClick();

        // Each view event is a list of view id, event name and payload map; the payload repeats
        // the view id as viewId.
        List<List<Object>> viewEvents = js.viewEvents();
        assertEquals(1, viewEvents.size());
        assertEquals(view.getId(), viewEvents.get(0).get(0));
        assertEquals(NativeAdEvent.EVENT_AD_CLICK.toString(), viewEvents.get(0).get(1));
        assertEquals(view.getId(), ((ReadableMap) viewEvents.get(0).get(2)).getInt("viewId"));
        List<String> names = js.deviceEventNames("NativeEvent");
        assertEquals("onAdClicked", names.get(names.size() - 1));
        assertEquals("home_feed", js.deviceEvents("NativeEvent").get(names.size() - 1).getMap("data").getString("entrance"));
        // JS can only subscribe to onAdClick if the manager exports it as a direct event type.
        assertTrue(js.viewManager.getExportedCustomDirectEventTypeConstants().containsKey("onAdClick"));
    }

    @Test
    public void theFourCommandsChangeTheRewardPart() {
        // The reward label is found as the CTA's sibling in the same parent; if there are several
        // siblings, the last one that is not the CTA is kept.
        RCTNativeAdView view = showLoaded("feed3", 360, 200, "placementId", "feed3");
        View cta = view.findViewById(R.id.cta_action_view);
        ViewGroup ctaParent = (ViewGroup) cta.getParent();
        TextView reward = null;
        for (int i = 0; i < ctaParent.getChildCount(); i++) {
            if (ctaParent.getChildAt(i) != cta) {
                reward = (TextView) ctaParent.getChildAt(i);
            }
        }

        // Commands take the view id first. Command 2 with 50 shows "+50", 1 hides the label, 3
        // dims the CTA's parent to DEPRECATED_ALPHA and 4 restores alpha 1.
        js.command(view, 2, view.getId(), 50);
        assertEquals(View.VISIBLE, reward.getVisibility());
        assertEquals("+50", reward.getText().toString());
        js.command(view, 1, view.getId());
        assertEquals(View.GONE, reward.getVisibility());
        js.command(view, 3, view.getId());
        assertEquals(NativeAdLayout.DEPRECATED_ALPHA, ctaParent.getAlpha(), 0);
        js.command(view, 4, view.getId());
        assertEquals(1f, ctaParent.getAlpha(), 0);
        // An extra false argument still updates the text, here to "+80".
        js.command(view, 2, view.getId(), 80, false);
        assertEquals("+80", reward.getText().toString());
    }

    @Test
    public void aTallPlacementShowsTheVerticalLayout() {
        // 360 by 640 dp is taller than wide, so the vertical layout with its main image area and
        // description text is expected.
        RCTNativeAdView view = showLoaded("shorts4", 360, 640, "placementId", "shorts4");

        assertNotNull(view.findViewById(R.id.native_draw_main_image_area));
        assertEquals("A test ad of placement shorts4", ((TextView) view.findViewById(R.id.tv_desc)).getText().toString());
    }

    @Test
    public void aBigoVideoAdShowsTheBigoLayoutWithItsMediaView() {
        // The material has adType "1", no main image, no CTA text and its own media view.
        // fillNextLoad makes the next load of shorts5 return it with network firm id 59, as a
        // non-express ad.
        ATNativeMaterial video = new ATNativeMaterial("shorts5");
        video.adType = "1";
        video.mainImageUrl = null;
        video.callToActionText = null;
        video.mediaView = new ImageView(js.activity.get());
        ATNative.fillNextLoad("shorts5", new NativeAd(new ATAdInfo("shorts5", 59, "Native"), video, false));

        RCTNativeAdView view = showLoaded("shorts5", 360, 640, "placementId", "shorts5");

        FrameLayout mainArea = view.findViewById(R.id.native_draw_bigo_main_area);
        // The media view becomes the first child of the main area. With no CTA text, the button
        // falls back to the install string.
        assertEquals(video.mediaView, mainArea.getChildAt(0));
        assertEquals(js.activity.get().getString(R.string.draw_ad_install_btn),
                ((TextView) view.findViewById(R.id.cta_action_view)).getText().toString());
        // getNetworkName gives a fixed name for 59 and returns any id it does not know as its
        // decimal string, e.g. 7 gives "7".
        assertEquals("Bigo", TopOnDebuggerManager.getNetworkName(59));
        assertEquals("7", TopOnDebuggerManager.getNetworkName(7));
    }

    @Test
    public void anExpressAdRendersItself() {
        // The true flag marks the ad as express. The view then holds just the ad's own
        // ATNativeImageView, NativeAdActivity keeps no layout for the view id, and the impression
        // is still reported.
        ATNative.fillNextLoad("express6", new NativeAd(new ATAdInfo("express6", 0, "Native"), new ATNativeMaterial("express6"), true));

        RCTNativeAdView view = showLoaded("express6", 360, 200, "placementId", "express6");

        assertEquals(1, view.getChildCount());
        assertTrue(view.getChildAt(0) instanceof ATNativeImageView);
        assertNull(NativeAdActivity.getNativeAdLayout(view.getId()));
        assertTrue(js.deviceEventNames("NativeEvent").contains("onAdImpressed"));
    }

    @Test
    public void droppingTheViewClosesItsAd() {
        RCTNativeAdView view = showLoaded("feed7", 360, 200, "placementId", "feed7");

        // Dropping the view empties it and removes its layout from NativeAdActivity's lookup by
        // view id.
        js.viewManager.onDropViewInstance(view);

        assertEquals(0, view.getChildCount());
        assertNull(NativeAdActivity.getNativeAdLayout(view.getId()));
    }

    @Test
    public void aPlacementGivenToTheEarlierOfTwoViewsShowsAndClosesInThatView() {
        // Both views exist before any props are set. Only the one given the placement renders, the
        // other stays empty, and dropping the earlier one clears it.
        js.module.initATNativeAd("feed12", "NativeEvent", 360, 200);
        ShadowLooper.idleMainLooper();
        RCTNativeAdView earlier = js.createNativeAdView();
        RCTNativeAdView later = js.createNativeAdView();

        js.setProps(earlier, "placementId", "feed12");

        assertEquals("Test ad feed12", ((TextView) earlier.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals(0, later.getChildCount());
        js.viewManager.onDropViewInstance(earlier);
        assertEquals(0, earlier.getChildCount());
    }

    @Test
    public void showingBeforeTheLoadFinishedSendsShowFailWithNocacheAndLoads() {
        // No idle before the view is created, so the load is unfinished. The view stays empty, the
        // only event is ShowFailWithNocache, and after idling the placement is ready.
        js.module.initATNativeAd("feed8", "NativeEvent", 360, 200);

        RCTNativeAdView view = js.createNativeAdView("placementId", "feed8");

        assertEquals(0, view.getChildCount());
        assertEquals(List.of("ShowFailWithNocache"), js.deviceEventNames("NativeEvent"));
        ShadowLooper.idleMainLooper();
        assertTrue(ready("feed8"));
    }

    @Test
    public void anEmptyPlacementFailsToLoad() {
        // An empty placement id gives a single onNativeAdLoadFail and is not ready.
        js.module.initATNativeAd("", "NativeEvent", 360, 200);
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("onNativeAdLoadFail"), js.deviceEventNames("NativeEvent"));
        assertFalse(ready(""));
    }

    @Test
    public void reloadTakesTheNewSizeInPixels() {
        js.module.initATNativeAd("feed10", "NativeEvent", 360, 200);
        ShadowLooper.idleMainLooper();

        // Reload swaps the size to 200 by 360, taller than wide. The view made afterwards picks
        // the vertical layout, so the reload's size replaced the one from init.
        js.module.reloadATNativeAd("feed10", "NativeEvent", 200, 360);
        ShadowLooper.idleMainLooper();
        RCTNativeAdView view = js.createNativeAdView("placementId", "feed10");

        assertNotNull(view.findViewById(R.id.native_draw_main_image_area));
    }

    @Test
    public void borderRadiusRoundsTheViewsOutline() {
        RCTNativeAdView view = showLoaded("feed11", 360, 200, "placementId", "feed11", "borderRadius", 12.0);
        // The outline is read only after the view has been laid out with a size; a 12.0
        // borderRadius prop is expected to give radius 12 with clipping on.
        view.layout(0, 0, 300, 200);

        Outline outline = new Outline();
        view.getOutlineProvider().getOutline(view, outline);

        assertEquals(12f, outline.getRadius(), 0);
        assertTrue(view.getClipToOutline());
    }
}
