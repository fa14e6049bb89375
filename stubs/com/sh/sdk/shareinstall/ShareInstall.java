// Stand-in for the ShareInstall SDK (an outside install-attribution service, not rebuilt here):
// answers, on the main looper, with this install's parameters as a JSON object made from the
// context given to init (package name and first install time).
package com.sh.sdk.shareinstall;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.sh.sdk.shareinstall.listener.AppGetInstallListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareInstall {

    private static final ShareInstall INSTANCE = new ShareInstall();

    private Context context;

    public static ShareInstall getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void getInstallParams(AppGetInstallListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject params = new JSONObject();
            try {
                params.put("pkg", context.getPackageName());
                params.put("firstInstallTime", context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).firstInstallTime);
            } catch (JSONException | PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            listener.onGetInstallFinish(params.toString());
        });
    }
}
