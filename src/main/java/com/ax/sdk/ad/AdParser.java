package com.ax.sdk.ad;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ax.sdk.util.Utils;

public class AdParser {

    public static List parseAds(String json) {
        List rt = new ArrayList();
        try {
            JSONObject root = new JSONObject(json);
            JSONArray ads = root.getJSONArray("ads");
            for (int i = 0; i < ads.length(); i++) {
                AdInfo i0 = parseAd(ads.getJSONObject(i));
                if (i0 != null) {
                    rt.add(i0);
                }
            }
        } catch (Exception e) {

        }
        return rt;
    }


    public static int parseCode(String json) {
        try {
            JSONObject ob = new JSONObject(json);
            return ob.getInt("code");
        } catch (Exception e) {
            Utils.logException(e);
        }
        return -1;
    }

    private static AdInfo parseAd(JSONObject ob) {
        AdInfo s0 = new AdInfo();
        try {
            String tid = ob.getString("tid");
            String pkgname = ob.getString("pkgname");
            String targetUrl = ob.getString("target_url");

            s0.setTid(tid);
            s0.setPkgName(pkgname);
            s0.setTargetUrl(targetUrl);
            s0.setImpTrackers(parseTrackers(ob, "imp_trackers"));
            s0.setClickTrackers(parseTrackers(ob, "click_trackers"));
            s0.setDownTrackers(parseTrackers(ob, "down_trackers"));
        } catch (Exception e) {
            Utils.logException(e);
            return null;
        }
        return s0;
    }

    private static List parseTrackers(JSONObject ob, String key) {
        List t = new ArrayList();
        try {
            JSONArray arr = ob.getJSONArray(key);
            for (int i = 0; i < arr.length(); i++) {
                t.add((String) arr.get(i));
            }
        } catch (Exception e) {
            Utils.logException(e);
        }
        return t;
    }

    private static void parseTexts(AdInfo d, JSONArray text) {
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
