/*
 * Contract for an X login provider: init, show login with an (Int?, String?) callback, token,
 * logout, and onNewIntent for results arriving by Intent.
 */
package com.obrelin.provider.common.call

import android.content.Intent

interface DSXLoginCallBack {
    /**
     * 显示X登录
     */
    fun showXLogin(): Boolean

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
    fun onNewIntent(intent: Intent)
}
