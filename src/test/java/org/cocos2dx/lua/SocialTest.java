/*
 * Drives SDKCenter's sharing, chat, QR-code and app-handling calls inside a launched game and
 * checks what reaches Android: intents recorded by Robolectric, written files and toasts. Target
 * apps are faked by installing a package into the shadow package manager with one activity for the
 * intent filter the call needs. QR images are read back with ZXing to prove they still decode,
 * with and without the centre logo.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Environment;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

public class SocialTest extends GameTest {

    /** Installs pkg with one activity that answers filter. */
    private void install(String pkg, IntentFilter filter) throws Exception {
        // Robolectric resolves a started intent only against activities and filters registered
        // here, so an installed package alone would receive nothing.
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        pm.installPackage(info);
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(component);
        pm.addIntentFilterForActivity(component, filter);
    }

    @Test
    public void qqSharesReachQqAndChatOpensOrToasts() throws Exception {
        install("com.tencent.mobileqq", new IntentFilter(Intent.ACTION_VIEW));
        // The last argument comes back unchanged as the cflag extra, and the intent is addressed
        // to the QQ package with the link as targetUrl.
        SDKCenter.shareToQQ("Game", "https://game.example", "Win", "/sdcard/p.png", 1);
        idle();
        Intent share = nextStarted();
        assertEquals("com.tencent.mobileqq", share.getPackage());
        assertEquals("https://game.example", share.getStringExtra("targetUrl"));
        assertEquals(1, share.getIntExtra("cflag", 0));

        // A picture share with flag 0 is expected with cflag 2, and QQ gets a copy written under
        // the app's external files at a fixed name, not the path passed in.
        SDKCenter.sharePictureToQQ(picture(64).getPath(), 0);
        idle();
        share = nextStarted();
        assertEquals(2, share.getIntExtra("cflag", 0));
        File saved = new File(activity.getExternalFilesDir(null), "share_image/shareToQQPicture.png");
        assertEquals(saved.getPath(), share.getStringExtra("imageLocalUrl"));
        assertTrue(saved.exists());

        // With QQ removed and checkActivities on, Robolectric throws when no activity resolves,
        // which drives openQQToChat into its toast branch; the toast appears only after the main
        // looper runs.
        SDKCenter.openQQToChat("10001");
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10001", nextStarted().getDataString());
        shadowOf(activity.getPackageManager()).removePackage("com.tencent.mobileqq");
        shadowOf(activity.getApplication()).checkActivities(true);
        SDKCenter.openQQToChat("10001");
        idle();
        assertEquals("\u8bf7\u68c0\u67e5\u662f\u5426\u5b89\u88c5QQ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qrCodeDecodesBackWithAndWithoutLogo() throws Exception {
        String text = "https://game.example/invite?u=7";
        // The same file is rewritten on each pass, first without and then with the logo.
        for (int needLogo = 0; needLogo < 2; needLogo++) {
            File file = new File(activity.getFilesDir(), "qr.png");
            assertTrue(SDKCenter.createQRCodeImage(text, 300, 300, needLogo, file.getPath()));
            BufferedImage image = ImageIO.read(file);
            // getRGB fills ARGB ints row by row with a stride of 300, the layout
            // RGBLuminanceSource expects.
            int[] pixels = image.getRGB(0, 0, 300, 300, null, 0, 300);
            BinaryBitmap bits = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(300, 300, pixels)));
            assertEquals(text, new QRCodeReader().decode(bits).getText());
            // the icon is a plain orange square
            assertEquals(needLogo == 1, (image.getRGB(150, 150) & 0xFFFFFF) == 0xE06020);
        }
        // Empty text and a path whose directory does not exist must both return false instead of
        // throwing.
        assertFalse(SDKCenter.createQRCodeImage("", 300, 300, 0, activity.getFilesDir() + "/qr.png"));
        assertFalse(SDKCenter.createQRCodeImage(text, 300, 300, 0, "/no/such/dir/qr.png"));
    }

    @Test
    public void duoYouAdListOpensOnlyForType10() {
        // Only type 10 opens the ad list; the user id passed in comes back as the userId query
        // parameter.
        SDKCenter.statTrackingIORegister(5, "player");
        assertNull(nextStarted());
        SDKCenter.statTrackingIORegister(10, "player");
        assertEquals("player", nextStarted().getData().getQueryParameter("userId"));
    }

    @Test
    public void otherAppsAreFoundStartedAndInstalled() throws Exception {
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        install("com.example.other", launcher);
        // appIsInstalled answers with an int, 1 or 0, not a boolean.
        assertEquals(1, SDKCenter.appIsInstalled("com.example.other"));
        assertEquals(0, SDKCenter.appIsInstalled("com.example.none"));
        SDKCenter.startOtherApp("com.example.other");
        assertEquals("com.example.other", nextStarted().getComponent().getPackageName());

        IntentFilter installer = new IntentFilter(Intent.ACTION_VIEW);
        installer.addCategory(Intent.CATEGORY_DEFAULT);
        installer.addDataType("application/vnd.android.package-archive");
        // The installer package makes the package-archive VIEW intent resolvable, and the empty
        // file is enough for the install path to run; a missing file starts nothing.
        install("com.example.installer", installer);
        File apk = new File(Environment.getExternalStorageDirectory(), "other.apk");
        new FileOutputStream(apk).close();
        SDKCenter.installOtherApp(apk.getPath(), "com.example.other");
        Intent install = nextStarted();
        // The APK is handed over through a URI whose authority is the app's provider, carrying the
        // package-archive MIME type.
        assertEquals("com.roc.mmgx.provider", install.getData().getAuthority());
        assertEquals("application/vnd.android.package-archive", install.getType());
        SDKCenter.installOtherApp(apk.getPath() + ".missing", "com.example.other");
        assertNull(nextStarted());
    }
}
