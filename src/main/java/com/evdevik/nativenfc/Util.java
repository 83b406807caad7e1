/*
 * Static helpers used by the model classes. They read JSON leniently, falling back to a default
 * when a key is absent. They convert between byte arrays and hex strings, which is how tag ids are
 * written, and they compare byte arrays. The methods hold no state and can be called in any order.
 */
package com.evdevik.nativenfc;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Util
{
    protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * A missing key yields an empty string. A present value passes through sanitizeJSONString
     * before it is returned.
     */
    public static String tryGetString(JSONObject jsonObject, String name) throws JSONException
    {
        return jsonObject.has(name) ? sanitizeJSONString(jsonObject.getString(name)) : "";
    }

    /**
     * A missing key yields 0, while a present value that getInt can't convert throws JSONException
     * to the caller.
     */
    public static int tryGetInt(JSONObject jsonObject, String name) throws JSONException
    {
        return jsonObject.has(name) ? jsonObject.getInt(name) : 0;
    }

    public static boolean tryGetBoolean(JSONObject jsonObject, String name) throws JSONException
    {
        return jsonObject.has(name) ? jsonObject.getBoolean(name) : false;
    }

    public static JSONObject tryGetObject(JSONObject jsonObject, String name) throws JSONException
    {
        return jsonObject.has(name) ? jsonObject.getJSONObject(name) : new JSONObject();
    }

    public static JSONArray tryGetArray(JSONObject jsonObject, String name) throws JSONException
    {
        return jsonObject.has(name) ? jsonObject.getJSONArray(name) : new JSONArray();
    }

    /**
     * Each pass uses String.replaceAll, so its first argument is a regular expression and its
     * second is a replacement in which a backslash escapes the next character.
     */
    public static String sanitizeJSONString(String jsonString)
    {

        jsonString = jsonString.replaceAll("\\\"", "\"");
        jsonString = jsonString.replaceAll("\\\\", "\\\\");
        jsonString = jsonString.replaceAll("\\/", "/");
        jsonString = jsonString.replaceAll("\\\b", "\b");
        jsonString = jsonString.replaceAll("\\\f", "\f");
        jsonString = jsonString.replaceAll("\\\n", "\n");
        jsonString = jsonString.replaceAll("\\\r", "\r");
        jsonString = jsonString.replaceAll("\\\t", "\t");

        return jsonString;
    }

    /**
     * Returns null, not an empty string, for a null or empty array. Character.forDigit gives
     * lowercase letters, so {0x01, 0xAF} becomes "01af".
     */
    public static String bytesToHexString(byte[] bytes) 
    {
        StringBuilder stringBuilder = new StringBuilder();

        if(bytes == null || bytes.length <= 0)
        {
            return null;
        }

        char[] buffer = new char[2];
        for(int i = 0; i < bytes.length; i++)
        {
            // The mask after the unsigned shift drops the sign bits the byte gained when widened
            // to int: 0xAF as int is -81, and (-81 >>> 4) & 0x0F is 0xA.
            buffer[0] = Character.forDigit((bytes[i] >>> 4) & 0x0F, 16);
            buffer[1] = Character.forDigit(bytes[i] & 0x0F, 16);
            stringBuilder.append(buffer);
        }

        return stringBuilder.toString();
    }

    /**
     * Reverses only the byte order and keeps each byte's two digits in place: {0x01, 0xAB} becomes
     * "ab01".
     */
    public static String bytesToReversedHexString(byte[] bytes) 
    {
        StringBuilder stringBuilder = new StringBuilder();

        if(bytes == null || bytes.length <= 0)
        {
            return null;
        }

        char[] buffer = new char[2];
        for(int i = bytes.length - 1; i >= 0; i--)
        {
            buffer[0] = Character.forDigit((bytes[i] >>> 4) & 0x0F, 16);
            buffer[1] = Character.forDigit(bytes[i] & 0x0F, 16);
            stringBuilder.append(buffer);
        }

        return stringBuilder.toString();
    }

    /**
     * Reads two characters per byte and accepts either case: "0aFF" gives {0x0A, (byte) 0xFF}. An
     * odd-length string makes charAt(i + 1) throw StringIndexOutOfBoundsException.
     */
    public static byte[] hexStringToBytes(String str) 
    {
        int length = str.length();
        byte[] bytes = new byte[length / 2];

        for(int i = 0; i < length; i += 2) 
        {
            bytes[i / 2] = (byte) ((Character.digit(str.charAt(i), 16) << 4)
                                    +Character.digit(str.charAt(i + 1), 16));
        }

        return bytes;
    }

    /**
     * Arrays of different length are unequal at once. Otherwise every byte pair is XORed into
     * result, so the loop runs the full length wherever the arrays differ. Null arrays throw
     * NullPointerException.
     */
    public static boolean byteArraysAreEqual(byte[] bytes1, byte[] bytes2)
    {
        if(bytes1.length != bytes2.length)
        {
            return false;
        }

        int result = 0;
        for(int x = 0; x < bytes1.length; x++)
        {
            result = result | (bytes1[x]^bytes2[x]);
        }

        return result == 0;
    }
}
