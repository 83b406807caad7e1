/*
 * Mutable shared settings: a version (default 1) and a timeout in milliseconds (default 0).
 */
package com.weltazo.constant;

public class AppConstants {
    public static int version = 1;
    public static long timeoutMillis;
}
