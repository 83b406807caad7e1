/*
 * Decodes a Base64 literal with Android's Base64 and turns the bytes into a string using the
 * platform default charset.
 */
package com.weltazo.tool;

import android.util.Base64;

/**
 * Base64编码
 */
class KeyFragmentThree {
    static String getEncodedPart() {
        String encoded = "UXl3OA==";
        return new String(Base64.decode(encoded, Base64.NO_WRAP));
    }
}
