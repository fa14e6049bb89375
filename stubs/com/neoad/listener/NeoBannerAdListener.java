// Stand-in for the NeoAd ad SDK (an outside ad service, not rebuilt here).
package com.neoad.listener;

import android.view.View;

public interface NeoBannerAdListener {

    void onBannerLoaded(View view);

    void onBannerShow();

    void onBannerClick();

    void onBannerClose(String msg);

    void onBannerError(String msg);
}
