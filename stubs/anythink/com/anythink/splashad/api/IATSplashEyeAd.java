// Stand-in for the AnyThink/TopOn ad SDK (served by no registry here): only what the app calls.
package com.anythink.splashad.api;

/**
 * The small "eye" ad some networks leave on screen after a splash. The stand-in's network has none.
 */
public interface IATSplashEyeAd {
}
