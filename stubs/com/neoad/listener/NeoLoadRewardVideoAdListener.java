// Stand-in for the NeoAd ad SDK (an outside ad service, not rebuilt here).
package com.neoad.listener;

public interface NeoLoadRewardVideoAdListener {

    void onRewardVideoLoaded(String senseId);

    void onRewardVideoError(String msg);
}
