/*
 * Holds the process-wide ad state: the application context and app id, stored once by init and
 * read by the getters. `AxAdSdk.init` must run before `getPackageMap`, since that method
 * dereferences the stored context. `createAdNative` hands back a loader bound to the caller's
 * context, not the stored one.
 */
package com.ax.sdk.openad;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.HashMap;
import java.util.Map;

public class AdManager {

    /**
     * Built eagerly when the class loads, so `getInstance` never returns null.
     */
    private static final AdManager INSTANCE = new AdManager();

    private Context context;
    private String appId = "";

    public static AdManager getInstance() {
        return INSTANCE;
    }

    void init(Context context, String appId) {
        // Storing only the application context lets the singleton outlive the activity that called
        // init.
        this.context = context.getApplicationContext();
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * The installed packages as package name -> version name, so the server can leave out ads
     * for apps already installed.
     */
    public Map<String, String> getPackageMap() {
        Map<String, String> map = new HashMap<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            map.put(info.packageName, info.versionName);
        }
        return map;
    }

    public AxAdNative createAdNative(Context context) {
        return new AxAdNative(context);
    }
}
