/*
 * Static entry point that forwards init and manager lookup to the single `AdManager`.
 */
package com.ax.sdk.openad;

import android.content.Context;

public class AxAdSdk {

    public static void init(Context context, String appId) {
        AdManager.getInstance().init(context, appId);
    }

    public static AdManager getAdManager() {
        return AdManager.getInstance();
    }
}
