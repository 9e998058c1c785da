/*
 * Fills the screen with a container and hands it to a TopOn splash adapter, which loads the ad and
 * reports back through the listener methods. The activity tells the adapter when it enters and
 * leaves the foreground. On resume it starts showing again an ad that the adapter marked as
 * pending. Failure and dismissal both end the activity.
 */
package com.jalnevik.video.mobilink.splash;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.jalnevik.video.mobilink.splash.adapters.SplashAdAdapterBase;
import com.jalnevik.video.mobilink.splash.adapters.TopOnISplashAdAdapterImpl;

/**
 * Shows a splash ad over the app and closes when the ad is dismissed or fails.
 */
public class SplashForegroundActivity extends Activity implements SplashAdAdapterBase.SplashAdListener {

    private SplashAdAdapterBase splashAdAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        setContentView(container);

        // The handler is bound to the main looper, so work the adapter posts to it runs on the UI
        // thread.
        splashAdAdapter = new TopOnISplashAdAdapterImpl(this, new Handler(Looper.getMainLooper()));
        splashAdAdapter.setContainer(container);
        splashAdAdapter.setListener(this);
        splashAdAdapter.initialize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        splashAdAdapter.setInForeground(true);
        // An ad that loaded while this screen was in the background is shown now.
        if (splashAdAdapter.isNeedShowSplashAd()) {
            // The flag is cleared before initialize so the same pending ad is not started again on
            // every resume.
            splashAdAdapter.setNeedShowSplashAd(false);
            splashAdAdapter.initialize();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        splashAdAdapter.setInForeground(false);
    }

    @Override
    protected void onDestroy() {
        splashAdAdapter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onAdLoaded(boolean isAdReady) {
    }

    @Override
    public void onAdFail() {
        finish();
    }

    @Override
    public void onAdShow() {
    }

    @Override
    public void onAdDismiss() {
        finish();
    }
}
