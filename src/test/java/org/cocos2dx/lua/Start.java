package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command's launcher (mvn -q test-compile exec:exec), not a test: Robolectric plays the
 * host and starts the manifest's Application and AppActivity, the one-second ad set-up runs, and
 * SDKCenter.auth() is called as the game's Lua does at start. Each call Lua gets is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Robolectric.buildActivity(AppActivity.class).setup();
        System.out.println("AppActivity started");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("NeoAd SDK inited: " + SDKCenter.mAdSdkInited + ", ads set up");
        SDKCenter.auth();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
