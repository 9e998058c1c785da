package com.jalnevik.video.mobilink;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReactContext;

public class MainActivity extends ReactActivity {

    /**
     * The running activity, which the ad SDK shows its ads on.
     */
    public static Activity context;

    /**
     * The name of the main component registered from JavaScript, used to schedule rendering of
     * the component.
     */
    @Override
    protected String getMainComponentName() {
        return "mobilink";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        context = this;
    }

    /**
     * The current React Native context, null until React Native has made it.
     */
    public static ReactContext getRContext() {
        ReactApplication application = (ReactApplication) context.getApplication();
        return application.getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
    }

    /**
     * dp to pixels at the display's density, rounded.
     */
    public static int dip2px(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
