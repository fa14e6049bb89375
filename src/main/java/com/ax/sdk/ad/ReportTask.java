/*
 * Background job behind ApiClient.report. It collects AdManager's package map into an extra "pkg"
 * field, builds a CMD_601 request with an empty uid and sends it synchronously through doPost,
 * whose results arrive on the main thread.
 */
package com.ax.sdk.ad;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import com.ax.sdk.openad.AdManager;
import com.ax.sdk.openad.AdSource;
import com.ax.sdk.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

final class ReportTask implements Runnable {

    final Context context;
    final AdSource info;
    final String url;
    final ApiClient.StringCallback callback;

    ReportTask(Context context, AdSource info, String url, ApiClient.StringCallback callback) {
        this.context = context;
        this.info = info;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        Map<String, Object> extra = new HashMap<>();
        try {
            Utils.log("get1");
            Map<String, String> pkgs = AdManager.getInstance().getPackageMap();
            if (pkgs != null) {
                JSONArray array = new JSONArray();
                for (Map.Entry<String, String> entry : pkgs.entrySet()) {
                    // Each map entry becomes one "key:value" string; for example, key "a" with
                    // value "1" becomes "a:1".
                    array.put(entry.getKey() + ":" + entry.getValue());
                }
                // "pkg" is left out when the map is null or empty.
                if (array.length() > 0) {
                    extra.put("pkg", array);
                }
            }
        } catch (Exception e) {
            // A failure here drops only the package list; the report is still sent.
            e.printStackTrace();
        }

        Utils.log("doHttpPost");
        JSONObject json = new RequestBuilder(context, ApiClient.CMD_601, "",
                info, extra).getJson();
        ApiClient.doPost(url, json, callback);
    }
}
