/*
 * Starts a wx login; isCenter defaults to null when omitted.
 */
package com.obrelin.provider.common.call

interface DSWXLoginInterface {
    /**
     * 登录
     */
    fun wxLogin(isRoot: Boolean, isCenter: Boolean? = null)
}
