// Stand-in for the NeoAd ad SDK (an outside ad service, not rebuilt here): an ad request's
// placement. Only what the stand-in SDK reads is kept.
package com.neoad.ad.module;

import android.view.ViewGroup;

public class NeoAdSlot {

    private String senseId = "";
    private ViewGroup splashView;
    private ViewGroup nativeView;
    private NeoNativeRender nativeRender;

    public String getSenseId() {
        return senseId;
    }

    public ViewGroup getSplashView() {
        return splashView;
    }

    public ViewGroup getNativeView() {
        return nativeView;
    }

    public NeoNativeRender getNativeRender() {
        return nativeRender;
    }

    public static class Builder {

        private final NeoAdSlot slot = new NeoAdSlot();

        public Builder setSenseId(String senseId) {
            slot.senseId = senseId;
            return this;
        }

        public Builder setSplashView(ViewGroup splashView) {
            slot.splashView = splashView;
            return this;
        }

        public Builder setNativeView(ViewGroup nativeView) {
            slot.nativeView = nativeView;
            return this;
        }

        public Builder setNativeRender(NeoNativeRender nativeRender) {
            slot.nativeRender = nativeRender;
            return this;
        }

        public Builder setExpressViewWidth(int width) {
            return this;
        }

        public Builder setExpressViewHeight(int height) {
            return this;
        }

        public Builder setRewardName(String rewardName) {
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            return this;
        }

        public Builder setUserId(String userId) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public NeoAdSlot build() {
            return slot;
        }
    }
}
