// Stand-in for the NeoAd ad SDK (an outside ad service, not rebuilt here).
package com.neoad.listener;

public interface NeoSplashAdListener {

    void onSplashLoaded();

    void onSplashShow();

    void onSplashClick();

    void onSplashClose();

    void onSplashError(String msg);
}
