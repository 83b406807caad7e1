/*
 * Static helpers that read device and app facts, keep a small private preferences store, and give
 * a clock shifted by the offset held in AppConstants. Lookups that can fail catch the failure and
 * return a fallback ("", DEFAULT_VAULE, 0 or null) instead of throwing. saveData and getData share
 * one preferences file, which getRandomId relies on to keep its id across launches.
 */
package com.weltazo.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.weltazo.constant.AppConstants;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.UUID;

/**
 * Device facts for the event envelope, the server-corrected clock and a small key-value store.
 */
public class DeviceUtil {
    /**
     * Name of the private preferences file behind saveData and getData. getRandomId also stores
     * its id here, so renaming this file drops the id stored under the old name.
     */
    private static final String STORE = "xz_device_data";
    /**
     * 62 characters, from which getRandomString picks each character uniformly.
     */
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom random = new SecureRandom();

    /**
     * Device time corrected by the server offset from /server/config.
     */
    public static long getOffsetTime() {
        // The stored offset is simply added to the device clock. With the clock at
        // 1,700,000,000,000 ms and an offset of 5,000, the result is 1,700,000,005,000.
        return System.currentTimeMillis() + AppConstants.timeoutMillis;
    }

    public static void saveData(Context context, String key, String value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getData right after this call already sees the value.
        context.getSharedPreferences(STORE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * "" when the key was never saved.
     */
    public static String getData(Context context, String key) {
        return context.getSharedPreferences(STORE, Context.MODE_PRIVATE).getString(key, "");
    }

    public static boolean isEmpty(String str) {
        // Whitespace-only input counts as empty: "   " gives true.
        return str == null || str.trim().length() == 0;
    }

    /**
     * "yyyy.MM.dd HH:mm:ss" in the default time zone to epoch millis; 0 when it cannot be parsed.
     */
    public static long dateToStamp(String date) {
        try {
            // A new formatter on each call, so concurrent callers share no parser state. A null or
            // malformed date throws inside the try and yields 0.
            return new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A random id made on first use and kept in the store.
     */
    public static synchronized String getRandomId(Context context) {
        // synchronized so that two first calls in one process cannot each generate and store a
        // different id. A blank stored value is treated as never saved.
        String id = getData(context, "xz_random_id");
        if (isEmpty(id)) {
            id = UUID.randomUUID().toString();
            saveData(context, "xz_random_id", id);
        }
        return id;
    }

    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? GamerCenter.DEFAULT_VAULE : info.versionName;
        } catch (Exception e) {
            return GamerCenter.DEFAULT_VAULE;
        }
    }

    /**
     * First IPv4 address of an interface that is up and not loopback.
     */
    public static String getPhoneIp() {
        try {
            // Collections.list throws on a null enumeration, and that lands in the catch, giving
            // DEFAULT_VAULE. Interface order decides which address wins, and only IPv4 addresses
            // count.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) continue;
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address) return address.getHostAddress();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return GamerCenter.DEFAULT_VAULE;
    }

    public static String getPhoneManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    /**
     * Kind of the active network: "wifi", "mobile", "ethernet", "other" or "none".
     */
    public static String getPhoneNetWork(Context context) {
        try {
            ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
            Network network = cm == null ? null : cm.getActiveNetwork();
            NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
            if (caps == null) return "none";
            // The checks run in order, so a network reporting both Wi-Fi and cellular transport is
            // reported as "wifi".
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return "wifi";
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) return "mobile";
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) return "ethernet";
            return "other";
        } catch (Exception e) {
            // A failure such as a SecurityException gives DEFAULT_VAULE, not "none".
            return GamerCenter.DEFAULT_VAULE;
        }
    }

    /**
     * Screen resolution as "width*height" in pixels.
     */
    public static String getSIMResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The values follow the current orientation, so one screen gives 1080*2400 in portrait and
        // 2400*1080 when rotated.
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public static String getRandomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // A length of 0 returns "".
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    public static int gcd(int a, int b) {
        // Euclid's algorithm: gcd(1080, 2400) becomes gcd(2400, 1080), then gcd(1080, 240), then
        // gcd(240, 120), then gcd(120, 0), which returns 120.
        return b == 0 ? a : gcd(b, a % b);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the system dimen is absent, and the height is then 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static float getFontSize(Context context) {
        return context.getResources().getConfiguration().fontScale;
    }

    public static String getUserAgent(Context context) {
        String agent = System.getProperty("http.agent");
        return agent == null ? GamerCenter.DEFAULT_VAULE : agent;
    }

    public static String getAnid(Context context) {
        String anid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return anid == null ? "" : anid;
    }

    /**
     * null when the package cannot be read.
     */
    public static Long getFirstInstallTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getInstaller(Context context) {
        try {
            // The installer is null when no installer package recorded the install, and this
            // method then returns DEFAULT_VAULE.
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return installer == null ? GamerCenter.DEFAULT_VAULE : installer;
        } catch (Exception e) {
            return GamerCenter.DEFAULT_VAULE;
        }
    }

    /**
     * HarmonyOS version from the system property, "" on other systems.
     */
    public static String getHarmonyVersion() {
        try {
            // The reflective read can fail because the class or method is missing or access is
            // refused. Any Throwable gives "", the same as on systems without the property.
            Class<?> props = Class.forName("android.os.SystemProperties");
            Object version = props.getMethod("get", String.class).invoke(null, "hw_sc.build.platform.version");
            return version == null ? "" : version.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    public static boolean isADBEnabled(Context context) {
        // Returns false when the setting is absent, since 0 is the default.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;
    }

    /**
     * A usable id: not empty, not "unknown"/"null", and not only zeros and separators (as a
     * GAID with ad tracking limited).
     */
    public static boolean validImei(String id) {
        if (isEmpty(id) || id.equalsIgnoreCase("unknown") || id.equalsIgnoreCase("null")) return false;
        // All-zero ids fail: "00000000-0000-0000-0000-000000000000" matches the pattern and gives
        // false, while "a1b2" gives true.
        return !id.matches("[0_\\-]+");
    }

    /**
     * IMEI where the app is allowed to read it, else "".
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = context.getSystemService(TelephonyManager.class);
            // Catching Throwable covers both a SecurityException when permission is missing and a
            // missing getImei method on older systems; either way the result is "".
            String imei = tm == null ? null : tm.getImei();
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            return "";
        }
    }
}
