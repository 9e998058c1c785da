/*
 * Process-wide static slot for a single IATSplashEyeAd, null until assigned.
 */
package com.jalnevik.video.mobilink.topon.zoomout;

import com.anythink.splashad.api.IATSplashEyeAd;

public class SplashEyeAdHolder {

    public static IATSplashEyeAd splashEyeAd;

}
