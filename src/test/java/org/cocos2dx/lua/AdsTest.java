/*
 * Robolectric tests of the ad layer. They drive `SDKCenter.playAdvertContent` and
 * `closeAdvertContent`, then read the helper's private fields by reflection. Covered are the
 * native ad with its cycling border, the interstitial's show-and-reload path, the ad types that
 * return without showing, reward-video callbacks in either order and before loading, and the AX
 * feed ad against a local test server with its fall-back. A last test checks the OAID reaching a
 * launched ad-list url.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import com.neoad.core.NeoAdSDK;
import com.neoad.listener.NeoLoadRewardVideoAdListener;
import com.neoad.listener.NeoShowRewardVideoAdListener;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AdsTest extends GameTest {
    private Object helper() throws Exception {
        // Reads SDKCenter's static field on each call, so every assertion sees the current helper
        // instance.
        return field(SDKCenter.class, "mADHelper");
    }

    @Test
    public void nativeAdShowsWithCyclingBorderAndHides() throws Exception {
        ViewGroup container = (ViewGroup) field(helper(), "mATNativeAdView");
        Object render = field(helper(), "mCustomNativeADRender");
        // The container starts hidden, before any ad is requested.
        assertEquals(View.INVISIBLE, container.getVisibility());

        SDKCenter.playAdvertContent(0, "");
        idle();
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, container.getChildCount());
        Object color = field(render, "mColorIndex");
        // 400 ms covers one 300 ms colour step, so the index must have moved.
        idleFor(400);
        assertNotEquals(color, field(render, "mColorIndex"));

        SDKCenter.closeAdvertContent(0);
        color = field(render, "mColorIndex");
        // After close, the index must stay unchanged for a full second, which holds only if the
        // colour task was removed; the native ad also stays loaded for the next show.
        idleFor(1000);
        assertEquals(View.INVISIBLE, container.getVisibility());
        assertEquals(color, field(render, "mColorIndex"));
        assertEquals(true, field(helper(), "mNativeLoaded"));
    }

    @Test
    public void interstitialShowsAndReloadsWhileTypesOffUnderTheFlagsReturn() throws Exception {
        // The playing flag is set synchronously by the call and cleared once the queued show work
        // has run.
        SDKCenter.playAdvertContent(4, "");
        assertEquals(true, field(helper(), "mPlayingInterstitial"));
        idle();
        assertEquals(false, field(helper(), "mPlayingInterstitial"));
        assertEquals(true, field(helper(), "mInterstitialLoaded"));

        // Types 2 and 1 must return without showing, leaving both playing flags false and no
        // banner view created.
        SDKCenter.playAdvertContent(2, "");
        SDKCenter.playAdvertContent(1, "");
        assertEquals(false, field(helper(), "mPlayingInterstitial"));
        assertEquals(false, field(helper(), "mPlayingBanner"));
        assertNull(field(helper(), "mATBannerView"));

        NeoAdSDK.destory(activity); // the loaded ad is gone: its show fails, the next one shows
        SDKCenter.playAdvertContent(4, "");
        idle();
        SDKCenter.playAdvertContent(4, "");
        idle();
        // Both shows have run, and the flag must be false again, so a failed show does not leave
        // it set.
        assertEquals(false, field(helper(), "mPlayingInterstitial"));
    }

    @Test
    public void rewardVideoRewardsInEitherCallbackOrder() throws Exception {
        SDKCenter.playAdvertContent(3, "coin");
        idle();
        // Type 3 tells Lua it started and then rewards it, each with the caller's tag "coin".
        assertEquals(Arrays.asList("coin"), lua("SDKCenter_onStartPlayingVideoAd"));
        assertEquals(Arrays.asList("coin"), lua("SDKCenter_onRewardVideoAd"));

        // close before reward, as some networks deliver them
        ADHelper adHelper = (ADHelper) helper();
        // `showAdvert` is called directly and the listener is driven by hand, forcing close before
        // reward.
        adHelper.showAdvert(3, "gem", 0);
        NeoShowRewardVideoAdListener listener =
                (NeoShowRewardVideoAdListener) field(adHelper, "mNeoShowRewardVideoAdListener");
        listener.onRewardVideoClose();
        listener.onReward();
        // After the first play's "coin", Lua must see "NoReward" and then "gem", so a reward
        // arriving after close still gets through.
        assertEquals(Arrays.asList("coin", "NoReward", "gem"), lua("SDKCenter_onRewardVideoAd"));
    }

    @Test
    public void rewardVideoNotLoadedYetToastsThenLoadsAndPlays() throws Exception {
        // Clearing the loaded flag takes the not-ready path: a toast, no start callback, and
        // playback only once loading completes during `idle`.
        setField(helper(), "mRewardVideoLoaded", false);
        SDKCenter.playAdvertContent(3, "coin");
        assertEquals("\u89c6\u9891\u5c31\u7eea\u540e\u64ad\u653e", ShadowToast.getTextOfLatestToast());
        assertTrue(lua("SDKCenter_onStartPlayingVideoAd").isEmpty());
        idle();
        assertEquals(Arrays.asList("coin"), lua("SDKCenter_onRewardVideoAd"));

        setField(helper(), "mRewardVideoLoaded", false);
        SDKCenter.playAdvertContent(3, "gem");
        ((NeoLoadRewardVideoAdListener) field(helper(), "mNeoLoadRewardVideoAdListener")).onRewardVideoError("no fill");
        idle();
        assertEquals(Arrays.asList("coin", "NoReward"), lua("SDKCenter_onRewardVideoAd"));
    }

    private void startAxServer(String... installed) throws Exception {
        // Each name is registered as installed at version 1.0, so `getPackageMap` reports it in
        // the ad request.
        startAxServer();
        for (String pkg : installed) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.versionName = "1.0";
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
    }

    @Test
    public void axFeedAdOpensTheFirstAdNotInstalledAndRewards() throws Exception {
        // With game.one installed, the t1 ad for that package is left out, so t2's landing opens.
        startAxServer("com.example.game.one");
        SDKCenter.playAdvertContent(100, "coin");
        await(() -> !lua("SDKCenter_onRewardVideoAd").isEmpty());
        // The "_AX" suffix on the tag marks a reward that came from the AX feed ad.
        assertEquals(Arrays.asList("coin_AX"), lua("SDKCenter_onRewardVideoAd"));
        Intent landing = nextStarted();
        assertEquals("https://ads.example/landing/t2", landing.getDataString());
        await(() -> axServer.pings.size() == 2);
        // Only t2's impression and click trackers are pinged, once each.
        assertTrue(axServer.pings.containsAll(Arrays.asList("/track/imp?tid=t2", "/track/click?tid=t2")));
    }

    @Test
    public void axFeedAdWithoutAnAdFallsBackToTheRewardVideo() throws Exception {
        // With both packages installed no ad remains, so type 100 falls back to the reward video
        // and Lua gets the plain tag.
        startAxServer("com.example.game.one", "com.example.game.two");
        SDKCenter.playAdvertContent(100, "coin");
        await(() -> !lua("SDKCenter_onRewardVideoAd").isEmpty());
        assertEquals(Arrays.asList("coin"), lua("SDKCenter_onStartPlayingVideoAd"));
        assertEquals(Arrays.asList("coin"), lua("SDKCenter_onRewardVideoAd"));
    }

    @Test
    public void oaidComesFromTheSupplierAndReachesDuoYou() {
        // The OAID must be filled by start-up; type 10 registration then opens a url carrying it
        // as the oaid query parameter.
        assertFalse(SDKCenter.mOaid.isEmpty());
        SDKCenter.statTrackingIORegister(10, "player");
        Intent adList = nextStarted();
        assertEquals(SDKCenter.mOaid, adList.getData().getQueryParameter("oaid"));
    }
}
