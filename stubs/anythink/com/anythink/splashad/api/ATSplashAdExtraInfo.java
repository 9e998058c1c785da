// Stand-in for the AnyThink/TopOn ad SDK (served by no registry here): only what the app calls.
package com.anythink.splashad.api;

public class ATSplashAdExtraInfo {
    private final IATSplashEyeAd splashEyeAd;

    public ATSplashAdExtraInfo(IATSplashEyeAd splashEyeAd) {
        this.splashEyeAd = splashEyeAd;
    }

    public IATSplashEyeAd getAtSplashEyeAd() {
        return splashEyeAd;
    }
}
