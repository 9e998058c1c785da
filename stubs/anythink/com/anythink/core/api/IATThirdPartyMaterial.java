// Stand-in for the AnyThink/TopOn ad SDK (served by no registry here): only what the app calls.
package com.anythink.core.api;

import android.graphics.Bitmap;
import android.view.View;

import java.util.List;

/**
 * The creative of a self-rendered native ad.
 */
public interface IATThirdPartyMaterial {
    String getTitle();

    String getDescriptionText();

    String getCallToActionText();

    String getIconImageUrl();

    View getAdIconView();

    String getMainImageUrl();

    int getMainImageWidth();

    int getMainImageHeight();

    List<String> getImageUrlList();

    View getAdMediaView(Object... args);

    View getAdLogoView();

    String getAdChoiceIconUrl();

    Bitmap getAdLogo();

    String getAdFrom();

    String getAdType();

    String getDomain();

    String getWarning();

    IATAdvertiserInfoOperate getAdvertiserInfoOperate();
}
