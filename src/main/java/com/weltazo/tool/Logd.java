package com.weltazo.tool;

import android.util.Log;

/**
 * Log output of the analytics, written only while isDebug is on.
 */
public class Logd {
    public static boolean isDebug = false;

    public static void e(String tag, String msg) {
        if (isDebug) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e("Logd", msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug) Log.d(tag, String.valueOf(msg));
    }
}
