// Stand-in for the NeoAd ad SDK (an outside ad service, not rebuilt here).
package com.neoad.listener;

public interface NeoShowRewardVideoAdListener {

    void onRewardVideoShow();

    void onRewardVideoClick();

    void onVideoError(String msg);

    void onVideoComplete();

    void onReward();

    void onRewardVideoClose();
}
