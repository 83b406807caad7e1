package com.obrelin.wb.util;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the SDK's native encoding and signing helper (no source in the tree).
 * Encoding is reversible (Base64 of the bytes); a signature is HMAC-SHA256 (hex), keyed with the
 * built-in key or the one loaded by {@link #a}, over the signed fields. The account-server stand-in decodes, checks and encodes with this same class.
 */
public final class LYSDKLayoutTool {
    private static final byte[] DEFAULT_KEY = "YD1229".getBytes(StandardCharsets.UTF_8);
    private static byte[] key = DEFAULT_KEY;

    private LYSDKLayoutTool() {
    }

    /** Init: back to the built-in key until {@link #a} loads the server's. */
    public static void m() {
        key = DEFAULT_KEY;
    }

    /** Loads the first len bytes of the key sent by /keys/v3; false when there is none. */
    public static boolean a(Context context, byte[] data, int len) {
        if (data == null || data.length == 0 || len <= 0) {
            return false;
        }
        key = Arrays.copyOf(data, Math.min(len, data.length));
        return true;
    }

    /** Encodes bytes as text. */
    public static String e(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    /** Decodes text from {@link #e}; len &gt; 0 is the plain length to keep. Null when it can't. */
    public static String d(String res, int len) {
        try {
            byte[] plain = Base64.getDecoder().decode(res.trim());
            if (len > 0 && len < plain.length) {
                plain = Arrays.copyOf(plain, len);
            }
            return new String(plain, StandardCharsets.UTF_8);
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /** Request signature over body (null for GET/DELETE), app id, API version, SDK version, nonce, time. */
    public static String f(String body, String appId, String apiVer, String sdkVer, String nonce, String time) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            String text = (body == null ? "" : body) + "|" + appId + "|" + apiVer + "|" + sdkVer + "|" + nonce + "|" + time;
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }
}
