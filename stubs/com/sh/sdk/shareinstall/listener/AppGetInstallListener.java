// Stand-in for the ShareInstall SDK (an outside install-attribution service, not rebuilt here).
package com.sh.sdk.shareinstall.listener;

public interface AppGetInstallListener {

    void onGetInstallFinish(String installParams);
}
