package com.ax.sdk.openad;

/**
 * What an ad request asks for: the placement, the ad type and the device's OAID.
 */
public class AdSource {

    private final String adsId;
    private final int adType;
    private final String oaid;

    public AdSource(String adsId, int adType, String oaid) {
        this.adsId = adsId;
        this.adType = adType;
        this.oaid = oaid;
    }

    public String getAdsId() {
        return adsId;
    }

    public int getAdType() {
        return adType;
    }

    public String getOaid() {
        return oaid;
    }
}
