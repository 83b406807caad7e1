/*
 * Returns two short fragments: a literal reversed by StringBuilder, and a string built from two
 * characters.
 */
package com.weltazo.tool;

/**
 * key 分割实现
 */
class KeyFragmentTwo {
    static String getReversedPart() {
        return new StringBuilder("4030").reverse().toString();
    }

    static String getTailPart() {
        return new String(new char[]{'m', '6'});
    }
}
