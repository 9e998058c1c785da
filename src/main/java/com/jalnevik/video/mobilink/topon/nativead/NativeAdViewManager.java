/*
 * React Native view manager that exposes RCTNativeAdView to JS as "NativeAdView". Setting the
 * placementId prop asks NativeAdActivity to show an ad into the view and registers the view in
 * nativeViews under its React id. Commands from JS carry a target view id and act only on
 * registered ids, reaching the NativeAdLayout that NativeAdActivity keeps for that id. Dropping a
 * view detaches its listeners and, if it was registered, closes its ad. The direct events JS can
 * subscribe to are generated from every NativeAdEvent value.
 */
package com.jalnevik.video.mobilink.topon.nativead;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anythink.nativead.api.ATNativeView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.jalnevik.video.mobilink.topon.nativead.api.NativeAdEvent;

import java.util.HashMap;
import java.util.Map;

public class NativeAdViewManager extends SimpleViewManager<RCTNativeAdView> {

    /**
     * Holds only the most recently created view, since each createViewInstance overwrites it.
     */
    private RCTNativeAdView nativeView;
    private static final int COMMAND_RESUME_REWARD_STATE_ID = 1;
    private static final String COMMAND_RESUME_REWARD_STATE = "resumeReward";
    private static final int COMMAND_RESET_REWARD_GOLD_ID = 2;
    private static final String COMMAND_RESET_REWARD_GOLD = "resetRewardGold";

    private static final int COMMAND_MARK_DEPRECATED_ID = 3;
    private static final String COMMAND_MARK_DEPRECATED = "markDeprecated";
    private static final int COMMAND_MARK_ENABLED_ID = 4;
    private static final String COMMAND_MARK_ENABLED = "markEnabled";

    /**
     * Keyed by React view id. Entries are added in setPlacementId and removed in
     * onDropViewInstance, and every command helper ignores ids missing from this map.
     */
    private Map<Integer, RCTNativeAdView> nativeViews = new HashMap<>();

    @Override
    @NonNull
    public String getName() {
        return "NativeAdView";
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // JS sends the command name, and receiveCommand gets back the matching id as a string,
        // which it parses to int.
        return MapBuilder.of(
                COMMAND_RESUME_REWARD_STATE, COMMAND_RESUME_REWARD_STATE_ID,
                COMMAND_RESET_REWARD_GOLD, COMMAND_RESET_REWARD_GOLD_ID,
                COMMAND_MARK_DEPRECATED, COMMAND_MARK_DEPRECATED_ID,
                COMMAND_MARK_ENABLED, COMMAND_MARK_ENABLED_ID
        );
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        for (NativeAdEvent event : NativeAdEvent.values()) {
            // Each event's toString is used both as the event name and as its registrationName, so
            // it matches the name RCTNativeAdView.dispatchEvent sends.
            builder.put(event.toString(), MapBuilder.of("registrationName", event.toString()));
        }
        return builder.build();
    }

    /**
     * 设置圆角
     *
     * @param view
     * @param radius
     */
    @ReactProp(name = "borderRadius")
    public void setBorderRadius(ATNativeView view, @Nullable int radius) {
        // The outline is recomputed from the view's current width and height whenever it is
        // requested, so the rounded clip follows later size changes.
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                view.setClipToOutline(true);
            }
        });
    }

    @ReactProp(name = "entrance")
    public void setEntrance(RCTNativeAdView view, @NonNull String entrance) {
        // The entrance is stored in NativeAdActivity under the view id rather than on the view
        // itself.
        NativeAdActivity.setNativeAdEntrance(view.getId(),entrance);
    }

    @ReactProp(name = "placementId")
    public void setPlacementId(RCTNativeAdView view, @NonNull String placementId) {
        // Each placementId set calls show again and overwrites the map entry for the same id.
        // Registration follows show, so commands can reach the view only once it has a placement.
        NativeAdActivity.show(view, placementId);
        nativeViews.put(view.getId(), view);
    }

    @Override
    @NonNull
    protected RCTNativeAdView createViewInstance(@NonNull ThemedReactContext reactContext) {
        nativeView = new RCTNativeAdView(reactContext);
        return nativeView;
    }

    @Override
    public void onDropViewInstance(@NonNull RCTNativeAdView view) {
        super.onDropViewInstance(view);
        ((ReactContext) view.getContext()).removeLifecycleEventListener(view);
        // The listener is removed for every dropped view, but close runs only for views that were
        // given a placement.
        NativeAdActivity.removeListener(view);
        if (nativeViews.containsKey(view.getId())) {
            nativeViews.remove(view.getId());
            NativeAdActivity.close(view);
        }
    }

    @Override
    public void receiveCommand(RCTNativeAdView view, String commandType, @Nullable ReadableArray args) {
        super.receiveCommand(view, commandType, args);
        // The target id is taken from the first argument, not from the view parameter, so commands
        // are routed by the id JS passes.
        int viewId = args.getInt(0);
        // commandType is the id from getCommandsMap in string form, for example "2". A non-numeric
        // string throws NumberFormatException, and an unknown number matches no case and does
        // nothing.
        int commandTypeInt = Integer.parseInt(commandType);
        boolean isAnim;
        switch (commandTypeInt) {
            case COMMAND_RESUME_REWARD_STATE_ID:
                resumeAdRewardState(viewId);
                break;
            case COMMAND_RESET_REWARD_GOLD_ID:
                int changedGold = args.getInt(1);
                // Animation defaults to on, and only a third argument overrides it: [id, 50]
                // animates, while [id, 50, false] does not.
                isAnim = true;
                if (args.size() == 3) {
                    isAnim = args.getBoolean(2);
                }
                resetAdRewardGold(viewId, changedGold, isAnim);
                break;
            case COMMAND_MARK_DEPRECATED_ID:
                markDeprecated(viewId);
                break;
            case COMMAND_MARK_ENABLED_ID:
                markEnabled(viewId);
                break;
        }
    }

    /**
     * All four helpers follow the same guard: they do nothing unless the id is registered and
     * NativeAdActivity still returns a layout for it.
     */
    private void resumeAdRewardState(int viewId) {
        if (nativeViews.containsKey(viewId)) {
            NativeAdLayout nativeAdLayout = NativeAdActivity.getNativeAdLayout(viewId);
            if (nativeAdLayout != null) {
                nativeAdLayout.setRewardLayoutGoneVisibility();
            }
        }
    }

    private void resetAdRewardGold(int viewId, int changedGold, boolean isAnim) {
        if (nativeViews.containsKey(viewId)) {
            NativeAdLayout nativeAdLayout = NativeAdActivity.getNativeAdLayout(viewId);
            if (nativeAdLayout != null) {
                nativeAdLayout.setRewardGoldText(changedGold, isAnim);
            }
        }
    }

    private void markDeprecated(int viewId) {
        if (nativeViews.containsKey(viewId)) {
            NativeAdLayout nativeAdLayout = NativeAdActivity.getNativeAdLayout(viewId);
            if (nativeAdLayout != null) {
                nativeAdLayout.markDeprecated();
            }
        }
    }

    private void markEnabled(int viewId) {
        if (nativeViews.containsKey(viewId)) {
            NativeAdLayout nativeAdLayout = NativeAdActivity.getNativeAdLayout(viewId);
            if (nativeAdLayout != null) {
                nativeAdLayout.markEnabled();
            }
        }
    }
}
