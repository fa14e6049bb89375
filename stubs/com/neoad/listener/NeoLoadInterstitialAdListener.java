// Stand-in for the NeoAd ad SDK (an outside ad service, not rebuilt here).
package com.neoad.listener;

public interface NeoLoadInterstitialAdListener {

    void onInterstitialLoaded(String senseId);

    void onInterstitialError(String msg);
}
