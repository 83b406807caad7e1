package com.obrelin.provider.common.call

/**
 * Same shape as the Facebook callback, but without onActivityResult.
 */
interface DSGPLoginCallBack {
    /**
     * 显示 gp 登录
     */
    fun showGPLogin(): Boolean

    /**
     * 关闭全局弹框模式，显示登录方式
     */
    fun showLogin(callBack: (Int?, String?) -> Unit)

    /**
     * 获取 token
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

}
