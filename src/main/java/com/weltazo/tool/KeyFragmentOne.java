/*
 * Returns two string fragments; the head part chooses between two literals based on the sign of
 * System.nanoTime().
 */
package com.weltazo.tool;

/**
 * key 分割实现
 */
class KeyFragmentOne {
    static String getHeadPart() {
        return (System.nanoTime() > 0) ? "3CoJU" : "3Co";
    }

    static String getCodePart() {
        return new String(new char[]{'0', '1', '0', '2'});
    }
}
