// Stand-in for the AnyThink/TopOn ad SDK (served by no registry here): only what the app calls.
package com.anythink.nativead.api;

import android.graphics.Bitmap;
import android.view.View;

import com.anythink.core.api.IATAdvertiserInfoOperate;
import com.anythink.core.api.IATThirdPartyMaterial;

import java.util.List;
import java.util.Map;

/**
 * The creative of one native ad. A new one is the plain test ad of its placement; whoever plays
 * the ad network may change its fields before handing it to {@link ATNative#fillNextLoad}.
 */
public class ATNativeMaterial implements IATThirdPartyMaterial {
    /** "1" is a video ad, "2" an image ad. */
    public String adType = "2";
    public String title;
    public String descriptionText;
    public String callToActionText;
    public String iconImageUrl;
    public String mainImageUrl;
    public int mainImageWidth = 1200;
    public int mainImageHeight = 628;
    public List<String> imageUrlList;
    /** A video ad's player, which the network builds. */
    public View mediaView;
    public String adFrom;
    public String domain;
    public String warning;

    public ATNativeMaterial(String placementId) {
        title = "Test ad " + placementId;
        descriptionText = "A test ad of placement " + placementId;
        callToActionText = "Open";
        iconImageUrl = "standin://icon/" + placementId;
        mainImageUrl = "standin://image/" + placementId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescriptionText() {
        return descriptionText;
    }

    @Override
    public String getCallToActionText() {
        return callToActionText;
    }

    @Override
    public String getIconImageUrl() {
        return iconImageUrl;
    }

    /**
     * Always null here, as are the logo view, logo bitmap, ad-choice URL and advertiser info
     * below; the SDK passes these on from the network's ad where the network supplies them.
     */
    @Override
    public View getAdIconView() {
        return null;
    }

    @Override
    public String getMainImageUrl() {
        return mainImageUrl;
    }

    @Override
    public int getMainImageWidth() {
        return mainImageWidth;
    }

    @Override
    public int getMainImageHeight() {
        return mainImageHeight;
    }

    @Override
    public List<String> getImageUrlList() {
        return imageUrlList;
    }

    @Override
    public View getAdMediaView(Object... args) {
        return mediaView;
    }

    @Override
    public View getAdLogoView() {
        return null;
    }

    @Override
    public String getAdChoiceIconUrl() {
        return null;
    }

    @Override
    public Bitmap getAdLogo() {
        return null;
    }

    @Override
    public String getAdFrom() {
        return adFrom;
    }

    @Override
    public String getAdType() {
        return adType;
    }

    @Override
    public String getDomain() {
        return domain;
    }

    @Override
    public String getWarning() {
        return warning;
    }

    @Override
    public IATAdvertiserInfoOperate getAdvertiserInfoOperate() {
        return null;
    }

    /**
     * Every value from here down is fixed, whatever the ad, whereas the SDK reports the loaded
     * ad's own type, video and app details.
     */
    public String getNativeType() {
        return "self-render";
    }

    public double getVideoDuration() {
        return 0;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public String getVideoUrl() {
        return null;
    }

    public String getAppPrice() {
        return null;
    }

    public int getAppCommentNum() {
        return 0;
    }

    public double getStarRating() {
        return 0;
    }

    public Map<String, Object> getNetworkInfoMap() {
        return null;
    }

    public Object getAdAppInfo() {
        return null;
    }

    public int getNativeAdInteractionType() {
        return 0;
    }

    public String getAdvertiserName() {
        return null;
    }

    public Object getNativeCustomVideo() {
        return null;
    }

    public int getNativeExpressWidth() {
        return 0;
    }

    public int getNativeExpressHeight() {
        return 0;
    }
}
