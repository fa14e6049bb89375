package org.cocos2dx.lua;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import standin.AxAdServer;

/** Starts the game as the manifest does, once per test: SDKCenter's static state is reset first. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;
    protected AxAdServer axServer;

    @Before
    public void startGame() throws Exception {
        Cocos2dxLuaJavaBridge.calls.clear();
        SDKCenter.mAdSdkInited = false;
        SDKCenter.mOaid = "";
        launch();
    }

    /** The Ax ad server stand-in, reached as the app's SERVER_URL through the JVM's proxy setting. */
    protected void startAxServer() throws Exception {
        axServer = new AxAdServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(axServer.port()));
    }

    @After
    public void stopAxServer() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (axServer != null) {
            axServer.stop();
        }
    }

    /** A launch of AppActivity, then the one-second ad set-up. */
    protected void launch() throws Exception {
        setField(SDKCenter.class, "s_isInit", false);
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        idleFor(1000);
    }

    /** A field of owner, or a static one where owner is a class. */
    private static Field find(Object owner, String name) throws Exception {
        Field field = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    static Object field(Object owner, String name) throws Exception {
        return find(owner, name).get(owner);
    }

    static void setField(Object owner, String name, Object value) throws Exception {
        find(owner, name).set(owner, value);
    }

    /** The next activity the app started, or null. */
    protected Intent nextStarted() {
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    /** A size x size PNG picture in the app's files. */
    protected File picture(int size) throws Exception {
        File picture = new File(activity.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until cond holds, for work that other threads hand back. */
    static void await(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue("timed out", cond.getAsBoolean());
    }

    /** The values Lua received for function, in order. */
    static List<String> lua(String function) {
        List<String> values = new ArrayList<>();
        for (String[] call : Cocos2dxLuaJavaBridge.calls) {
            if (call[0].equals(function)) {
                values.add(call[1]);
            }
        }
        return values;
    }
}
