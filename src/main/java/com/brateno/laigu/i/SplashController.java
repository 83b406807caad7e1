/*
 * Declares a single no-argument close operation for implementers to supply.
 */
package com.brateno.laigu.i;

public interface SplashController {

    void close();

}
