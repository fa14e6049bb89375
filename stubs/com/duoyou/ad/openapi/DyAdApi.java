// Stand-in for the DuoYou ad wall SDK (an outside ad service, not rebuilt here): jumpAdList opens
// the ad-list page, built from the app id, the user id and the OAID, with a view intent.
package com.duoyou.ad.openapi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class DyAdApi {

    static final String AD_LIST_URL = "https://adwall.example/adList";

    private static final DyAdApi INSTANCE = new DyAdApi();

    private String appId = "";
    private String oaid = "";

    public static DyAdApi getDyAdApi() {
        return INSTANCE;
    }

    public void init(String appId, String appSecret) {
        this.appId = appId;
    }

    public void setOAID(Context context, String oaid) {
        this.oaid = oaid;
    }

    public void jumpAdList(Context context, String userId, int type) {
        Uri uri = Uri.parse(AD_LIST_URL).buildUpon()
                .appendQueryParameter("appId", appId)
                .appendQueryParameter("userId", userId)
                .appendQueryParameter("oaid", oaid)
                .build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
