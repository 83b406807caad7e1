/*
 * Contract for a wx login provider: init, show login with an (Int?, String?) callback, token,
 * logout, and onNewIntent for results arriving by Intent; getCallback exposes that result
 * callback.
 */
package com.obrelin.provider.common.call

import android.content.Intent

interface DSWXLoginCallBack {
    /**
     * 显示微信登录
     */
    fun showWXLogin(): Boolean

    /**
     * 获取回调
     */
    fun getCallback(): (Int?, String?) -> Unit

    /**
     * 关闭全局弹框模式，显示登录方式
     */
    fun showLogin(callBack: (Int?, String?) -> Unit)

    /**
     * 获取token
     */
    fun getAccessToken(): String

    /**
     * 注销
     */
    fun logout()

    /**
     * 初始化
     */
    fun init()

    /**
     * 全局回调
     * */
    fun onNewIntent(intent: Intent);
}
