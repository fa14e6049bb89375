// Stand-in for the NeoAd ad SDK (an outside ad service, not rebuilt here).
package com.neoad.listener;

public interface NeoNativeExpressAdListener {

    void onNativeExpressLoaded(String senseId);

    void onLoadError(String msg);
}
