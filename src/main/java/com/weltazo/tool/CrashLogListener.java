/*
 * Callback that receives the crash text formatted by CrashHandler.
 */
package com.weltazo.tool;

public interface CrashLogListener {
    void onReport(String excLog);
}
