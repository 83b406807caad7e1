/*
 * Starts a gp login; isFirst and isCenter default to null.
 */
package com.obrelin.provider.common.call

interface DSGPLoginInterface {
    /**
     * 登录
     */
    fun gpLogin(isRoot: Boolean, isFirst: Boolean? = null,isCenter: Boolean? = null)
}
