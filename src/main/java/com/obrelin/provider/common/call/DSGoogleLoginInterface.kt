/*
 * Starts a Google login; isCenter defaults to null when omitted.
 */
package com.obrelin.provider.common.call

interface DSGoogleLoginInterface {
    /**
     * 登录
     */
    fun googleLogin(isRoot: Boolean, isCenter: Boolean? = null)
}
