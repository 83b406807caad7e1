/*
 * Starts a line login; isCenter defaults to null when omitted.
 */
package com.obrelin.provider.common.call

interface DSLineLoginInterface {
    /**
     * 登录
     */
    fun lineLogin(isRoot: Boolean, isCenter: Boolean? = null)
}
