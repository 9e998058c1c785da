/*
 * Registers the app's native module and view manager with React Native, which calls both methods
 * when it builds a React instance.
 */
package com.jalnevik.video.mobilink;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.jalnevik.video.mobilink.topon.AnythinkReactContextJavaModule;
import com.jalnevik.video.mobilink.topon.nativead.NativeAdViewManager;

import java.util.Collections;
import java.util.List;

/**
 * The app's own native side for JS: the module AnythinkModule and the view NativeAdView.
 */
public class MobilinkPackage implements ReactPackage {

    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        // Each call makes a fresh module tied to the given context, so a rebuilt React instance
        // never gets the old one.
        return Collections.singletonList(new AnythinkReactContextJavaModule(reactContext));
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        return Collections.singletonList(new NativeAdViewManager());
    }
}
