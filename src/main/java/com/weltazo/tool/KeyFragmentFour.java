/*
 * Supplies two fragments: fixed numbers printed as four two-digit fields, and a short character
 * array with each character XORed with 31.
 */
package com.weltazo.tool;

class KeyFragmentFour {
    static String getDatePart() {
        int month = 5;
        int day = 6;
        int hour = 7;
        int minute = 8;
        // %02d pads each field to two digits, giving eight characters for any values from 0 to 99.
        return String.format("%02d%02d%02d%02d", month, day, hour, minute);
    }

    static String getXorPart() {
        char[] xorKey = new char[]{'H', '\'', 'u', 'j', '\\'};
        for (int i = 0; i < xorKey.length; i++) {
            // XORing with the same value twice restores the original character, so running this
            // loop again would undo it.
            xorKey[i] = (char) (xorKey[i] ^ 31); // 0x1F
        }
        return new String(xorKey);
    }
}
