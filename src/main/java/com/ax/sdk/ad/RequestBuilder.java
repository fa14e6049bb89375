/*
 * Builds the JSON body for ad-server requests once, in the constructor, and exposes it through
 * getJson. buildJson writes the command, app id, device and network details and screen metrics,
 * then the AdSource fields when a source is given, and finally copies every extra entry on top.
 */
package com.ax.sdk.ad;

import android.content.Context;

import java.util.Map;

import com.ax.sdk.openad.AdManager;
import com.ax.sdk.openad.AdSource;
import com.ax.sdk.util.Utils;

import org.json.JSONObject;

public class RequestBuilder {

    private static String TAG = "PubJson";

    private JSONObject json;

    public RequestBuilder(Context context, int cmd, String uid, AdSource info, Map<String, Object> extra) {
        json = buildJson(context, cmd, uid, info, extra);
    }


    /**
     * A single try covers all the puts, so an exception from any getter stops filling and returns
     * the partial object, keeping the keys already written.
     */
    private JSONObject buildJson(Context context, int cmd, String uid, AdSource info, Map<String, Object> extra) {
        JSONObject root = new JSONObject();
        try {
            root.put("cmd", cmd);
            root.put("uid", uid);
            root.put("appid", AdManager.getInstance().getAppId());
            root.put("imei", Utils.getImei(context));
            root.put("imsi", Utils.getImsi(context));
            root.put("mac", Utils.getMac(context));
            root.put("protover", Utils.PROTOCOL_VERSION);
            root.put("sdkver", Utils.SDK_VERSION);
            root.put("os", Utils.getOs());
            root.put("model", Utils.getModel());
            root.put("brand", Utils.getBrand());
            root.put("manu", Utils.getManufacturer());
            root.put("nettype", Utils.getNetType(context));
            // Display metrics are fetched three times; "sw" and "sh" are in pixels, and "dpi"
            // holds the density scale factor.
            root.put("sw", Utils.getDisplayMetrics(context).widthPixels);
            root.put("sh", Utils.getDisplayMetrics(context).heightPixels);
            root.put("dpi", Utils.getDisplayMetrics(context).density);
            root.put("andid", Utils.getAndroidId(context));
            root.put("ua", Utils.getUserAgent(context));
            root.put("pkgname", context.getPackageName());
            root.put("apnm", Utils.getAppName(context));
            // The ad-source fields are skipped entirely when info is null.
            if (info != null) {
                root.put("adsid", info.getAdsId());
                root.put("adt", info.getAdType());
                root.put("oaid", info.getOaid());
            }
            if (extra != null) {
                // An extra key replaces any base field with the same name, because put overwrites
                // existing values.
                for (String key : extra.keySet()) {
                    root.put(key, extra.get(key));
                }
            }
        } catch (Exception e) {

        }
        return root;
    }

    public JSONObject getJson() {
        return json;
    }
}
