/*
 * Supplies React Native's host, which runs the JS module "index" with the stock package and
 * MobilinkPackage. On start-up it readies native library loading, then starts the TopOn ads, the
 * media cache, the VPN network watch and the video network observer, in that order.
 */
package com.jalnevik.video.mobilink;

import android.app.Application;

import androidx.media3.common.util.UnstableApi;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.jalnevik.video.media.cache.MediaCacheManager;
import com.jalnevik.video.media.video.MediaVideoNetworkObserver;
import com.jalnevik.video.mobilink.Initiators.TopOnInitiators;
import com.jalnevik.video.mobilink.nvcf.NetworkCheckNotification;

import java.util.Arrays;
import java.util.List;

@UnstableApi
public class MainApplication extends Application implements ReactApplication {

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // Developer support is off, so React Native uses neither a development server nor its
            // dev menu.
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.asList(new MainReactPackage(), new MobilinkPackage());
        }

        @Override
        protected String getJSMainModuleName() {
            return "index";
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Native libraries must be loadable before any React Native code runs; under Robolectric,
        // ShadowSoLoader turns this call into test mode.
        SoLoader.init(this, false);
        new TopOnInitiators(this).init();
        MediaCacheManager.init(this);
        NetworkCheckNotification.register(this);
        MediaVideoNetworkObserver.startSubscribe();
    }
}
