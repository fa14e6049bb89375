// Stand-in for the NeoAd ad SDK (an outside ad service, not rebuilt here).
package com.neoad.listener;

public interface InitializeListener {

    void onInitializeSuccess();

    void onFailure(int code, String msg);
}
