// Stand-in for the NeoAd ad SDK (an outside ad service, not rebuilt here).
package com.neoad.listener;

public interface NeoShowNativeExpressListener {

    void onNativeExpressShow();

    void onNativeExpressClick();

    void onNativeExpressClose();

    void onShowError(String msg);
}
