/*
 * Returns the context's package name. It returns "0" when the context is null, getPackageName
 * throws, or the name is empty.
 */
package com.weltazo.tool;

import android.content.Context;

public class PackageUtil {
    /**
     * 返回游戏包名
     */
    public static String getPackageName(Context mContext){
        String str = "0";
        if (mContext==null){
            return str;
        }
        String aa;
        try {
            aa = mContext.getPackageName();
        }catch (Exception e){
            e.printStackTrace();
            return str;
        }
        if (!aa.equals("")){
            str = aa;
        }
        return str;
    }
}
