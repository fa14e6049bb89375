/*
 * Gathers device, network and app details and wraps the log tag and the Base64 form used on the
 * wire. Each device lookup returns "" rather than throwing when a service, permission or value is
 * missing, so callers can use the results directly.
 */
package com.ax.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

public class Utils {

    private static final String TAG = "AxAdSdk";

    public static final int PROTOCOL_VERSION = 1;
    public static final String SDK_VERSION = "1.0.0";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logException(Throwable e) {
        Log.w(TAG, e);
    }

    // The protocol's byte encoding, the same on both ends.
    public static byte[] encode(byte[] data) {
        // `NO_WRAP` inserts no line breaks into the output, so the result is one unbroken run of
        // Base64 characters.
        return Base64.encode(data, Base64.NO_WRAP);
    }

    /**
     * Must use the same flags as encode; input that is not valid Base64 throws
     * `IllegalArgumentException`.
     */
    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }

    public static String getImei(Context context) {
        // The catch also covers the `SecurityException` thrown without phone-state permission,
        // turning it into "".
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMac(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // On newer Android versions this returns the fixed value 02:00:00:00:00:00, which is
            // passed through unchanged.
            String mac = wm.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOs() {
        // For release "10" this gives "android 10".
        return "android " + Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    // "wifi", "mobile" and so on, or "" without a network.
    public static String getNetType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // `getTypeName` is uppercase, such as "WIFI", and lowercasing maps it to "wifi"; null
            // info means no active network.
            return info == null ? "" : info.getTypeName().toLowerCase();
        } catch (Exception e) {
            return "";
        }
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The null check keeps this method on the same "" convention as the other lookups.
        return id == null ? "" : id;
    }

    public static String getUserAgent(Context context) {
        // The context is not used; the value is the VM's `http.agent` property, or "" when it is
        // unset.
        return System.getProperty("http.agent", "");
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // `getApplicationLabel` returns a `CharSequence`, and `valueOf` turns it into a `String`.
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }
}
