/*
 * Tests what start-up sets up. It checks SDK and UMeng initialisation with a reward video already
 * preloaded, and the first-start date saved in preferences. The splash ad appears only on later
 * launches and is removed after five seconds. `SDKCenter.auth` answers Lua only once initialised.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import com.roc.mmgx.R;
import com.umeng.commonsdk.UMConfigure;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AppStartTest extends GameTest {

    @Test
    public void startInitialisesTheSdksAndLoadsTheAds() {
        assertTrue(SDKCenter.mAdSdkInited);
        assertTrue(UMConfigure.getInitStatus());
        // the reward video was preloaded by the ad set-up, so it plays at once, without the toast
        SDKCenter.playAdvertContent(3, "coin");
        idle();
        // No toast appeared, which shows the video was already loaded when playback was requested.
        assertNull(ShadowToast.getLatestToast());
        assertEquals(Collections.singletonList("coin"), lua("SDKCenter_onStartPlayingVideoAd"));
    }

    @Test
    public void firstStartIsRecordedAndLaterStartsShowTheSplash() throws Exception {
        // The same yyyy/MM/dd pattern in the default locale must match the stored
        // `firstStartTime`.
        String today = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(new Date());
        assertEquals(today, activity.getSharedPreferences("blcskz_start_data", Context.MODE_PRIVATE)
                .getString("firstStartTime", ""));
        assertNull(activity.findViewById(R.id.splash_ad_container));

        // Destroying and relaunching counts as a later start, which must show the splash container
        // holding one child.
        controller.pause().stop().destroy();
        launch();
        View splash = activity.findViewById(R.id.splash_ad_container);
        assertNotNull(splash);
        assertEquals(1, ((ViewGroup) splash).getChildCount());
        // Five seconds of looper time must be enough for the splash container to be removed.
        idleFor(5000);
        assertNull(activity.findViewById(R.id.splash_ad_container));
    }

    @Test
    public void authAnswersLuaOnlyAfterInit() throws Exception {
        SDKCenter.auth();
        // When initialised, `auth` answers `SDKCenter_onInitEnd` with "0" at once.
        assertEquals(Arrays.asList("0"), lua("SDKCenter_onInitEnd"));

        setField(SDKCenter.class, "s_isInit", false);
        SDKCenter.auth();
        idle();
        // Still one entry: the uninitialised call adds no `onInitEnd` and shows a toast instead.
        assertEquals(1, lua("SDKCenter_onInitEnd").size());
        assertEquals("SDK\u8fd8\u672a\u521d\u59cb\u5316", ShadowToast.getTextOfLatestToast());
    }
}
