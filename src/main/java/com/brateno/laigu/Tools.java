/*
 * Static helpers that read device facts from Android system services and from kernel files under
 * /proc and /sys, plus an update installer. Kernel reads go through readFile, which turns any
 * failure into an empty string, and the callers treat empty as unknown. Installing is two steps
 * that share the static apkFile. installApk downloads on a worker thread and records the file,
 * then installPackage, called directly or after the install-permission screen returns, opens the
 * system installer on it.
 */
package com.brateno.laigu;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.brateno.laigu.utils.NetUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Device information for the game, and installing an update APK.
 */
public class Tools {
    private static final String TAG = "Tools";
    /** The APK last downloaded by installApk, installed once the user allows installs (request 2000). */
    private static File apkFile;

    public static String getDebugInfo(Activity activity) {
        // Produces text such as "<brand> <model> Android 13 net 4G", with the last word coming
        // from NetUtil.getNetworkState.
        return Build.BRAND + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE + " net " + NetUtil.getNetworkState(activity);
    }

    public static String getProvidersName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service the result is an empty string, not null.
        return tm == null ? "" : tm.getSimOperatorName();
    }

    /**
     * Downloads the APK in the background, then installs it, or first asks the user to allow installs
     * from this app (answered in BaseActivity.onActivityResult, request 2000).
     */
    public static void installApk(Activity activity, String apkUrl) {
        new Thread(() -> {
            try {
                // Runs on a fresh background thread, since network I/O is not allowed on the main
                // thread.
                HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
                File dir = new File(activity.getFilesDir(), "apk");
                // Creates the apk folder in app-private storage on first use; if it already
                // exists, that is fine.
                dir.mkdirs();
                // The name is fixed, so every download overwrites the previous update.apk.
                File file = new File(dir, "update.apk");
                // try-with-resources closes both streams even when the copy throws partway.
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                }
                // Recorded only after the whole body has been written, so installPackage sees a
                // finished file from this download.
                apkFile = file;
                // Goes back to the UI thread before starting the settings screen or the installer.
                activity.runOnUiThread(() -> {
                    // From API 26 this app needs the user's unknown-sources grant; older versions
                    // go straight to the installer.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            && !activity.getPackageManager().canRequestPackageInstalls()) {
                        activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                Uri.parse("package:" + activity.getPackageName())), 2000);
                    } else {
                        installPackage(activity);
                    }
                });
            } catch (Exception e) {
                // A failure is only logged, and Unity is not notified.
                Log.e(TAG, "installApk failed: " + apkUrl, e);
            }
        }).start();
    }

    public static void installPackage(Activity activity) {
        // Does nothing until a download has completed.
        if (apkFile == null) return;
        // FileProvider throws unless a provider with this authority is declared and it covers the
        // files/apk path.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI, and NEW_TASK allows it to start
        // outside this task.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static long getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Free bytes are available blocks times block size; for example, 1,000,000 blocks of 4096
        // bytes give 4,096,000,000.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    public static String readCpuInfo() {
        return readFile("/proc/cpuinfo");
    }

    /** The highest clock of cpu0 in GHz, 0 where the kernel does not tell it. */
    public static float getMaxCPU() {
        String khz = readFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        // The file holds kHz; for example, "2400000" / 1,000,000 gives 2.4 GHz.
        return khz.isEmpty() ? 0 : Long.parseLong(khz) / 1000000f;
    }

    /** Total memory in GiB. */
    public static float getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Bytes are divided by 1024 three times; for example, 8,589,934,592 bytes become 8.0.
        return info.totalMem / 1024f / 1024f / 1024f;
    }

    /** The "Hardware" line of /proc/cpuinfo (ARM), else the "model name" line (x86). */
    public static String getCpuName() {
        String name = "";
        // A Hardware line wins at once; otherwise only the first model name line is kept, so
        // multi-core x86 listings don't overwrite it.
        for (String line : readCpuInfo().split("\n")) {
            int colon = line.indexOf(':');
            // Blank separator lines have no colon and are skipped.
            if (colon < 0) continue;
            String key = line.substring(0, colon).trim();
            if (key.equals("Hardware")) return line.substring(colon + 1).trim();
            if (key.equals("model name") && name.isEmpty()) name = line.substring(colon + 1).trim();
        }
        return name;
    }

    public static boolean isEmulator(Context context) {
        // Returns true when any one build property matches a known emulator pattern.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion") || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu") || Build.PRODUCT.contains("sdk");
    }

    /** Share of CPU time busy over 200 ms, in percent, from /proc/stat; 0 where it cannot be read. */
    public static float getCpuUsage() {
        try {
            long[] a = cpuTimes();
            // Blocks the calling thread for 200 ms between the two samples.
            Thread.sleep(200);
            long[] b = cpuTimes();
            long total = b[0] - a[0];
            // Busy share is 100 × (Δtotal − Δidle) / Δtotal; for example, Δtotal 1000 and Δidle
            // 250 give 75.0. A zero delta returns 0 instead of dividing by zero.
            return total <= 0 ? 0 : 100f * (total - (b[1] - a[1])) / total;
        } catch (Exception e) {
            return 0;
        }
    }

    /** {all jiffies, idle jiffies} of the "cpu" line. */
    private static long[] cpuTimes() {
        // The first line reads "cpu user nice system idle …", so f[0] is the label and f[4] is
        // idle. An empty read leaves one field, and f[4] then throws, which getCpuUsage turns into
        // 0.
        String[] f = readFile("/proc/stat").split("\n")[0].trim().split("\\s+");
        long total = 0;
        for (int i = 1; i < f.length; i++) total += Long.parseLong(f[i]);
        return new long[]{total, Long.parseLong(f[4])};
    }

    /** The first thermal zone in degrees Celsius, "" where the kernel has none. */
    public static String getCpuThermal() {
        String milli = readFile("/sys/class/thermal/thermal_zone0/temp");
        // The file holds millidegrees; for example, "45000" becomes "45.0".
        return milli.isEmpty() ? "" : String.valueOf(Long.parseLong(milli) / 1000f);
    }

    /** Whether the Weibo client is installed. */
    public static boolean isWBClientInstalled(Context context) {
        try {
            // Lookup by package name only; NameNotFoundException means the package is not
            // installed.
            context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getMac(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // An unavailable Wi-Fi service gives "", not null.
        return wifi == null ? "" : wifi.getConnectionInfo().getMacAddress();
    }

    /** Battery charge in percent. */
    public static String getBattery(Context context) {
        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // The capacity property is a whole percentage, for example "87".
        return String.valueOf(bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));
    }

    private static String readFile(String path) {
        try {
            // trim drops the trailing newline kernel files carry, which Long.parseLong would
            // otherwise reject. Any read error yields "".
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            return "";
        }
    }
}
