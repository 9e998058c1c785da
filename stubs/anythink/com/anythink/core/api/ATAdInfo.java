// Stand-in for the AnyThink/TopOn ad SDK (served by no registry here): only what the app calls.
package com.anythink.core.api;

/**
 * What the network says about one filled ad.
 */
public class ATAdInfo {
    private final String placementId;
    private final int networkFirmId;
    private final String adFormat;

    public ATAdInfo(String placementId, int networkFirmId, String adFormat) {
        this.placementId = placementId;
        this.networkFirmId = networkFirmId;
        this.adFormat = adFormat;
    }

    public double getPublisherRevenue() {
        return 0.01;
    }

    public String getCurrency() {
        return "USD";
    }

    public String getCountry() {
        return "US";
    }

    public String getAdNetworkType() {
        return "Network";
    }

    public String getTopOnAdFormat() {
        return adFormat;
    }

    public int getNetworkFirmId() {
        return networkFirmId;
    }

    public String getPlacementId() {
        return placementId;
    }

    @Override
    public String toString() {
        return "ATAdInfo{placementId=" + placementId + ", networkFirmId=" + networkFirmId + ", format=" + adFormat + "}";
    }
}
