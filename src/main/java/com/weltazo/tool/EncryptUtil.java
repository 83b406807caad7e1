/*
 * Static helpers for Base64 text, AES-CBC encryption keyed from KeyBuilder, and hex-encoded
 * HMAC-SHA256. On failure, the encryption, HMAC and string-Base64 helpers print the error and
 * return an empty string instead of throwing.
 */
package com.weltazo.tool;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * describe：加密工具类
 */
public class EncryptUtil {
    public static String encodeBase64(byte[] input) {
        // NO_WRAP keeps the output free of line breaks and a trailing newline.
        return android.util.Base64.encodeToString(input, android.util.Base64.NO_WRAP);
    }

    public static String aesEncrypt(String content) {
        try {
            // The key comes from getKeyPrefix as UTF-8 and the IV from getKey. AES accepts only
            // 16, 24 or 32 key bytes and CBC needs a 16-byte IV; any other length makes init
            // throw, and the method then returns "".
            byte[] raw = KeyBuilder.getKeyPrefix().getBytes(Charset.forName("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(KeyBuilder.getKey().getBytes());//使用CBC模式，需要一个向量iv，可增加加密算法的强度
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            byte[] encryptedBytes = cipher.doFinal(content.getBytes());
            return android.util.Base64.encodeToString(encryptedBytes, android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String hmacSha256(String content, String secret) {
        String res;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new javax.crypto.spec.SecretKeySpec(secret.getBytes(), "HmacSHA256"));
            res = toHex(mac.doFinal(content.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
            Logd.e("SHA256Utils", "Error HmacSHA256 ===========" + e.getMessage());
            res = "";
        }
        return res;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder ret = new StringBuilder();
        for (byte aByte : bytes) {
            // Masking with 0xFF turns a signed byte such as -1 into 255, which gives "ff". A value
            // such as 10 gives "a" and is padded to "0a", so every byte yields exactly two
            // characters.
            String hex = Integer.toHexString(aByte & 0xFF);
            if (hex.length() == 1) {
                ret.append('0');
            }
            ret.append(hex);
        }
        return ret.toString();
    }

    public static String encodeBase64String(String source) {
        String s;
        try {
            s = encodeBase64(source.getBytes(Charset.forName("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
            Logd.e("encodeBASE64", "excetopn------>" + e.getMessage());
            return "";
        }
        return s;
    }
}
