/*
 * Requests one feed ad through `ApiClient.report` and acts on the reply inside the callback. A
 * nonzero code or an empty ad list goes to `listener.onError`. Otherwise the first ad's target url
 * is opened, its trackers are pinged on a new thread, and `onReward` is called. Transport failures
 * pass their code and message straight through to `onError`.
 */
package com.ax.sdk.openad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ax.sdk.ad.AdInfo;
import com.ax.sdk.ad.AdParser;
import com.ax.sdk.ad.ApiClient;
import com.ax.sdk.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class AxAdNative {

    public static final int AD_TYPE_FEED = 1;

    public interface FeedAdListener {

        void onError(int code, String msg);

        void onReward();
    }

    private final Context context;

    AxAdNative(Context context) {
        this.context = context;
    }

    /**
     * Asks the ad server for a feed ad. The first ad is shown by opening its target url, its
     * impression and click trackers are pinged off the main thread, and the listener is rewarded.
     */
    public void loadFeedAd(String adsId, String oaid, final FeedAdListener listener) {
        ApiClient.report(ApiClient.SERVER_URL, context, new AdSource(adsId, AD_TYPE_FEED, oaid), new ApiClient.StringCallback() {
            @Override
            public void onString(String result) {
                int code = AdParser.parseCode(result);
                List ads = AdParser.parseAds(result);
                // Both checks share one path, so a reply with code 0 but no ads still reports code
                // 0 with "no ad".
                if (code != 0 || ads.isEmpty()) {
                    listener.onError(code, "no ad");
                    return;
                }
                AdInfo ad = (AdInfo) ads.get(0);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getTargetUrl()));
                // Starting an activity from a context that is not an activity, such as the
                // application context, requires the new-task flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // Impression trackers come first in the list, then click trackers; each is sent
                // with the `http.agent` user agent.
                final List<String> trackers = new ArrayList<>(ad.getImpTrackers());
                trackers.addAll(ad.getClickTrackers());
                final String userAgent = Utils.getUserAgent(context);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (String url : trackers) {
                            ApiClient.ping(url, userAgent);
                        }
                    }
                }).start();
                // Runs as soon as the thread starts, so the reward never waits for, or depends on,
                // any tracker ping.
                listener.onReward();
            }

            @Override
            public void onError(int ret, String msg) {
                listener.onError(ret, msg);
            }
        });
    }
}
