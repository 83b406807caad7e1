package com.obrelin.provider.common.call

/**
 * @description:Google登录回调
 */
interface DSGoogleLoginCallBack {

    /**
     * 显示google登录
     */
    fun showGoogleLogin(): Boolean

    /**
     * 关闭全局弹框模式，显示登录方式
     */
    fun showLogin(callBack: (Int, String) -> Unit)

    /**
     * 获取openID
     */
    fun getIdentity(): String

    /**
     * 注销
     */
    fun logout()

    /**
     * 初始化
     */
    fun init()
}
