/*
 * Robolectric tests of SDKCenter's device and app helpers: vibration, UMeng stats, notch height,
 * package string, clipboard, dp–px conversion, MAC and network type, language codes, the kept
 * device code, OBB unpacking, and the alarm notification. UMeng calls go to a shadow that records
 * each one as a string, so one test can compare the exact sequence sent.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.provider.Settings;
import com.umeng.analytics.MobclickAgent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class DeviceTest extends GameTest {

    @Implements(MobclickAgent.class)
    public static class ShadowMobclickAgent {
        /**
         * Static and shared across tests, so a test using it must clear it first.
         */
        static final List<String> sent = new ArrayList<>();

        @Implementation
        protected static void onPageStart(String page) { sent.add("start " + page); }

        @Implementation
        protected static void onPageEnd(String page) { sent.add("end " + page); }

        @Implementation
        protected static void onEventObject(Context context, String id, Map<String, Object> map) {
            // A `TreeMap` sorts the keys, giving a stable string such as {count=2, item=sword}.
            sent.add(id + " " + new TreeMap<>(map));
        }
    }

    @Test
    public void vibratesTheGivenTimeOr500() {
        // 0 means the default of 500 ms; other values are used as given.
        SDKCenter.mobilePhoneShaking(0);
        assertEquals(500, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        SDKCenter.mobilePhoneShaking(80);
        assertEquals(80, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    @Config(shadows = ShadowMobclickAgent.class)
    public void umengGetsPagesAndEventsButNotBadJson() {
        ShadowMobclickAgent.sent.clear();
        SDKCenter.statUMengPageView("shop", 1);
        // Flag 1 starts the page and 0 ends it.
        SDKCenter.statUMengPageView("shop", 0);
        SDKCenter.statUMengEvent("buy", "{\"item\":\"sword\",\"count\":2}");
        // "sword" is not JSON, so no event may be recorded for it.
        SDKCenter.statUMengEvent("buy", "sword");
        assertEquals(Arrays.asList("start shop", "end shop", "buy {count=2, item=sword}"), ShadowMobclickAgent.sent);
    }

    @Test
    @Config(qualifiers = "420dpi")
    public void deviceAndAppInfo() throws Exception {
        // With no display cutout, the height is 0.
        assertEquals(0, SDKCenter.getNotchHeight());
        // The package name and version code are joined with an underscore.
        assertEquals("com.roc.mmgx_1", SDKCenter.getPackageNameAndCode());
        SDKCenter.copyToClipboard("invite-7");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // density 2.625, rounded to nearest
        assertEquals(26, SDKCenter.dip2px(10));
        // 100 / 2.625 = 38.1 rounds to 38, just as 10 × 2.625 = 26.25 rounds to 26.
        assertEquals(38, SDKCenter.px2dip(100));
        // The static form must give six uppercase hex pairs joined by colons; the instance form
        // returns the fixed 02:00:00:00:00:00.
        assertTrue(SDKCenter.getMacAddress2().matches("([0-9A-F]{2}:){5}[0-9A-F]{2}"));
        assertEquals("02:00:00:00:00:00", new SDKCenter().getMacAddress());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Wi-Fi maps to 1; mobile data and no network both map to 0.
        assertEquals(1, SDKCenter.getNetType());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(0, SDKCenter.getNetType());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, SDKCenter.getNetType());
    }

    @Test
    public void languageCodes() {
        Locale locale = Locale.getDefault();
        try {
            // China gives "cn", Taiwan and bare "zh" give "tw", and US English gives "en".
            String[] expected = {"cn", "tw", "tw", "en"};
            Locale[] locales = {Locale.CHINA, Locale.TAIWAN, new Locale("zh"), Locale.US};
            for (int i = 0; i < locales.length; i++) {
                Locale.setDefault(locales[i]);
                assertEquals(expected[i], SDKCenter.getLocalLanguage());
            }
        } finally {
            // Restores the JVM default locale so later tests are unaffected.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void deviceCodeComesFromAndroidIdAndIsKept() throws Exception {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // that id is not unique and there is no phone permission: nothing is kept
        assertEquals("", SDKCenter.getDeviceCode());
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        String code = UUID.nameUUIDFromBytes("a1b2".getBytes(StandardCharsets.UTF_8)).toString();
        // A usable id becomes the name-based UUID of its UTF-8 bytes.
        assertEquals(code, SDKCenter.getDeviceCode());
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "c3d4");
        // Once stored, the code does not follow a later Android ID change.
        assertEquals(code, SDKCenter.getDeviceCode());
    }

    @Test
    public void obbIsUnpackedInsideTheFolderOnly() throws Exception {
        File out = new File(activity.getFilesDir(), "res");
        SDKCenter.unZipObb(out.getPath());
        idle();
        // With no OBB file present, unpacking reports "2" to Lua.
        assertEquals(Arrays.asList("2"), lua("SDKCenter_onFinishedDecomObb"));

        File obb = new File(SDKCenter.getObbFilePath(activity));
        obb.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            // The archive holds a directory entry, a file inside it, and an entry whose "../"
            // would climb out of the target folder.
            for (String name : new String[] {"img/", "img/a.txt", "../evil.txt"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(name.getBytes(StandardCharsets.UTF_8));
            }
        }
        SDKCenter.unZipObb(out.getPath());
        await(() -> lua("SDKCenter_onFinishedDecomObb").size() == 2);
        // The second report, "0", means success; the file lands under the target folder.
        assertEquals("0", lua("SDKCenter_onFinishedDecomObb").get(1));
        assertEquals("img/a.txt", new String(Files.readAllBytes(new File(out, "img/a.txt").toPath()), StandardCharsets.UTF_8));
        // The "../" entry must not be written beside the target folder.
        assertFalse(new File(activity.getFilesDir(), "evil.txt").exists());
    }

    @Test
    public void alarmPostsTheNotificationAndToasts() {
        // The receiver reads the ID, title and content extras; ID 7 becomes the notification id.
        activity.sendBroadcast(new Intent(activity, AlarmBroadCastReceiver.class).putExtra("ID", 7)
                .putExtra("title", "Rent day").putExtra("content", "Collect your rent"));
        idle();
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(7);
        assertEquals("Rent day", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Collect your rent", ShadowToast.getTextOfLatestToast());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), open.getComponent().getClassName());
        // Tapping the notification reopens `AppActivity` with exactly `NEW_TASK` and `CLEAR_TOP`.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, open.getFlags());
    }
}
