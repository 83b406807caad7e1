/*
 * Hashes strings to lowercase hex MD5 and builds a sign string from that helper.
 */
package com.brateno.laigu.utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignHelper {
    /**
     * MD5摘要（小写十六进制）
     */
    public static String md5(String string) {
        // Null or empty input returns an empty string without hashing.
        if (TextUtils.isEmpty(string)) {
            return "";
        }

        MessageDigest md5 = null;
        StringBuilder md5str = new StringBuilder();
        try {
            md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII text hashes as its bytes in
            // that charset.
            byte[] bs = md5.digest(string.getBytes());
            for (byte x : bs) {
                // The 0xff mask maps a signed byte to 0..255 (-1 gives "ff"), and the padding
                // gives each byte two digits: 0x0a becomes "0a".
                String s = Integer.toHexString(x & 0xff);
                if (s.length() == 1) {
                    s = "0" + s;
                }
                md5str.append(s);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }

        return md5str.toString();
    }

    // 生成签名
    public static String getSign(int version, int codeVersion, String pkgName, String verName, String appId) {
        String sign = md5("");
        System.out.println(", " + sign);
        return sign;
    }
}
