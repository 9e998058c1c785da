package com.jalnevik.video.example;

import com.facebook.react.bridge.ReactMarker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * On the JVM React Native's performance markers have no native side to reach.
 */
@Implements(ReactMarker.class)
public class ShadowReactMarker {

    @Implementation
    protected static void nativeLogMarker(String markerName, long markerTime) {
    }
}
