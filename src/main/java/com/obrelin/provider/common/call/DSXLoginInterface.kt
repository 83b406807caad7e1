/*
 * Starts an X login; isCenter defaults to null when omitted.
 */
package com.obrelin.provider.common.call

interface DSXLoginInterface {
    /**
     * 登录
     */
    fun xLogin(isRoot: Boolean, isCenter: Boolean? = null)
}
