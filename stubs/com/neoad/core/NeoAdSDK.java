// Stand-in for the NeoAd ad SDK (an outside ad service, not rebuilt here). It answers from what it
// is given, with callbacks on the main looper: a load with a sense id is loaded, an empty one is
// an error; a show needs a loaded ad of its kind and uses it up. Ads are plain labelled views.
package com.neoad.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.neoad.ad.module.NeoAdSlot;
import com.neoad.listener.InitializeListener;
import com.neoad.listener.NeoBannerAdListener;
import com.neoad.listener.NeoLoadInterstitialAdListener;
import com.neoad.listener.NeoLoadRewardVideoAdListener;
import com.neoad.listener.NeoNativeExpressAdListener;
import com.neoad.listener.NeoShowInterstitialAdListener;
import com.neoad.listener.NeoShowNativeExpressListener;
import com.neoad.listener.NeoShowRewardVideoAdListener;
import com.neoad.listener.NeoSplashAdListener;

public class NeoAdSDK {

    private static final String NO_SENSE_ID = "no sense id";
    private static final String NOT_LOADED = "no ad loaded";
    private static final long SPLASH_MILLIS = 3000;

    private static boolean nativeLoaded;
    private static boolean interstitialLoaded;
    private static boolean rewardVideoLoaded;

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static View adView(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x30, 0x50, 0x90));
        return view;
    }

    public static void initSDK(Context context, String appId, String appKey, InitializeListener listener) {
        post(() -> {
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
                listener.onFailure(1, "empty app id or key");
            } else {
                listener.onInitializeSuccess();
            }
        });
    }

    public static void loadSplashAd(Activity activity, NeoAdSlot slot, NeoSplashAdListener listener) {
        post(() -> {
            if (TextUtils.isEmpty(slot.getSenseId())) {
                listener.onSplashError(NO_SENSE_ID);
                return;
            }
            listener.onSplashLoaded();
            slot.getSplashView().addView(adView(activity, "Splash Ad"));
            listener.onSplashShow();
            new Handler(Looper.getMainLooper()).postDelayed(listener::onSplashClose, SPLASH_MILLIS);
        });
    }

    public static void loadNativeExpressAd(Activity activity, NeoAdSlot slot, NeoNativeExpressAdListener listener) {
        post(() -> {
            nativeLoaded = !TextUtils.isEmpty(slot.getSenseId());
            if (nativeLoaded) {
                listener.onNativeExpressLoaded(slot.getSenseId());
            } else {
                listener.onLoadError(NO_SENSE_ID);
            }
        });
    }

    public static void showNativeExpressAd(Activity activity, NeoAdSlot slot, NeoShowNativeExpressListener listener) {
        post(() -> {
            if (!nativeLoaded) {
                listener.onShowError(NOT_LOADED);
                return;
            }
            nativeLoaded = false;
            slot.getNativeRender().render(slot.getNativeView(), adView(activity, "Native Ad"));
            listener.onNativeExpressShow();
        });
    }

    public static void loadBannerAd(Activity activity, NeoAdSlot slot, NeoBannerAdListener listener) {
        post(() -> {
            if (TextUtils.isEmpty(slot.getSenseId())) {
                listener.onBannerError(NO_SENSE_ID);
                return;
            }
            listener.onBannerLoaded(adView(activity, "Banner Ad"));
            listener.onBannerShow();
        });
    }

    public static void loadInterstitialAd(Activity activity, NeoAdSlot slot, NeoLoadInterstitialAdListener listener) {
        post(() -> {
            interstitialLoaded = !TextUtils.isEmpty(slot.getSenseId());
            if (interstitialLoaded) {
                listener.onInterstitialLoaded(slot.getSenseId());
            } else {
                listener.onInterstitialError(NO_SENSE_ID);
            }
        });
    }

    public static void showInterstitialAd(Activity activity, NeoShowInterstitialAdListener listener) {
        post(() -> {
            if (!interstitialLoaded) {
                listener.onAdShowError(NOT_LOADED);
                return;
            }
            interstitialLoaded = false;
            listener.onInterstitialShow();
            post(listener::onInterstitialClose);
        });
    }

    public static void loadRewardVideoAd(Activity activity, NeoAdSlot slot, NeoLoadRewardVideoAdListener listener) {
        post(() -> {
            rewardVideoLoaded = !TextUtils.isEmpty(slot.getSenseId());
            if (rewardVideoLoaded) {
                listener.onRewardVideoLoaded(slot.getSenseId());
            } else {
                listener.onRewardVideoError(NO_SENSE_ID);
            }
        });
    }

    public static void showRewardVideoAd(Activity activity, NeoShowRewardVideoAdListener listener) {
        post(() -> {
            if (!rewardVideoLoaded) {
                listener.onVideoError(NOT_LOADED);
                return;
            }
            rewardVideoLoaded = false;
            listener.onRewardVideoShow();
            post(() -> {
                listener.onVideoComplete();
                listener.onReward();
                listener.onRewardVideoClose();
            });
        });
    }

    public static void destory(Context context) {
        nativeLoaded = false;
        interstitialLoaded = false;
        rewardVideoLoaded = false;
    }
}
