/*
 * Starts an fb login; isCenter defaults to null when omitted.
 */
package com.obrelin.provider.common.call

interface DSFbLoginInterface {
    /**
     * 登录
     */
    fun fbLogin(isRoot: Boolean, isCenter: Boolean? = null)
}
