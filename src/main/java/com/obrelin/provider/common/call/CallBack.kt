/*
 * Process-wide mutable slot for one LyCallback, null until assigned.
 */
package com.obrelin.provider.common.call

object CallBack {

    /**
     * @description: 初始化/登录/登出/支付回调
     */
    @JvmField var sdkCallback: LyCallback? = null

    fun getSdkCallback() = sdkCallback
}
