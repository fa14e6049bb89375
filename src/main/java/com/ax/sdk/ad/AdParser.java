/*
 * Turns a server JSON response into AdInfo objects and reads the response's status code. parseAds
 * walks the "ads" array and parseAd requires tid, pkgname and target_url for each entry.
 * parseTrackers reads each tracker list on its own, so a missing tracker list gives an empty list
 * instead of dropping the ad.
 */
package com.ax.sdk.ad;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ax.sdk.util.Utils;

public class AdParser {

    /**
     * Never returns null: unparsable text or a missing "ads" array gives an empty list. If one
     * element is not an object, the ads before it are kept and the rest are skipped.
     */
    public static List parseAds(String json) {
        List result = new ArrayList();
        try {
            JSONObject root = new JSONObject(json);
            JSONArray ads = root.getJSONArray("ads");
            for (int i = 0; i < ads.length(); i++) {
                AdInfo ad = parseAd(ads.getJSONObject(i));
                // Entries that lack a required field come back null and are left out, so the
                // result can be shorter than the array.
                if (ad != null) {
                    result.add(ad);
                }
            }
        } catch (Exception e) {

        }
        return result;
    }


    /**
     * Returns -1 when the text is not JSON or has no integer "code".
     */
    public static int parseCode(String json) {
        try {
            JSONObject ob = new JSONObject(json);
            return ob.getInt("code");
        } catch (Exception e) {
            Utils.logException(e);
        }
        return -1;
    }

    /**
     * getString throws when a key is missing, so the absence of any one of the three required
     * fields discards the whole ad.
     */
    private static AdInfo parseAd(JSONObject ob) {
        AdInfo ad = new AdInfo();
        try {
            String tid = ob.getString("tid");
            String pkgname = ob.getString("pkgname");
            String targetUrl = ob.getString("target_url");

            ad.setTid(tid);
            ad.setPkgName(pkgname);
            ad.setTargetUrl(targetUrl);
            ad.setImpTrackers(parseTrackers(ob, "imp_trackers"));
            ad.setClickTrackers(parseTrackers(ob, "click_trackers"));
            ad.setDownTrackers(parseTrackers(ob, "down_trackers"));
        } catch (Exception e) {
            Utils.logException(e);
            return null;
        }
        return ad;
    }

    /**
     * Returns whatever was collected before a failure. For example, ["a", 5, "b"] gives ["a"],
     * because casting 5 to String throws. A missing key gives an empty list.
     */
    private static List parseTrackers(JSONObject ob, String key) {
        List trackers = new ArrayList();
        try {
            JSONArray arr = ob.getJSONArray(key);
            for (int i = 0; i < arr.length(); i++) {
                trackers.add((String) arr.get(i));
            }
        } catch (Exception e) {
            Utils.logException(e);
        }
        return trackers;
    }

    private static void parseTexts(AdInfo ad, JSONArray text) {
        for (int i = 0; i < text.length(); i++) {
            try {
                JSONObject ob = text.getJSONObject(i);
                int t = ob.getInt("type");
                if (t == 1) {
                    ob.getJSONObject("text");
                }
            } catch (Exception e) {

            }
        }
    }



}
