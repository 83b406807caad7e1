/*
 * Keeps one activation flag per app id as a boolean in the private "Activate" preferences file.
 * Reading a key that was never written, or hitting any exception while reading, gives false.
 */
package com.weltazo.tool;

import android.content.Context;
import android.content.SharedPreferences;

public class ActivateStore {
    /**
     * 获取激活标志
     */
    public static Boolean getActivateFlag(Context context,String AppId) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("Activate", Context.MODE_PRIVATE);
            return prefs.getBoolean(AppId, false);
        } catch (Exception e) {
            // Every failure is reported as "not activated", so callers cannot tell a read error
            // from a missing flag.
            return false;
        }
    }

    /**
     * 设置激活标志
     */
    public static void setActivateFlag(Context context,String AppId,Boolean Flag) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("Activate", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putBoolean(AppId,Flag);
            edit.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
