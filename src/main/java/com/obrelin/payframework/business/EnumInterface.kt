/*
 * Identifies a payment channel by the path string that getPath returns.
 */
package com.obrelin.payframework.business

interface EnumInterface {
    fun getPath(): String
}
