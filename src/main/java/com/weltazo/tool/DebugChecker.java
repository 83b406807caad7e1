package com.weltazo.tool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;

/**
 * Tells whether a debugger is attached or the app is built debuggable.
 */
public class DebugChecker {
    public static boolean isDebugging(Context context) {
        if (Debug.isDebuggerConnected()) return true;
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
