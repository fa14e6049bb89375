/*
 * Extracts the optional "dpks" string from JSON text and keeps it for getDpks. Text without that
 * key, or text that is not JSON, leaves the previous value in place, which is null until a parse
 * succeeds.
 */
package com.ax.sdk.ad;

import org.json.JSONObject;

import com.ax.sdk.util.Utils;

public class DpkHolder {

    private String dpks;

    public void parse(String typedText) {
        try {
            JSONObject ob = new JSONObject(typedText);
            if (ob.has("dpks")) {
                dpks =  ob.getString("dpks");
            }
        } catch (Exception e) {
            Utils.logException(e);
        }
    }

    public String getDpks() {
        return dpks;
    }
}
