package com.obrelin.provider.common.call

import android.content.Intent

/**
 * @description: fb登录回调
 */
interface DSFbLoginCallBack {
    /**
     * 显示facebook登录
     */
    fun showFbLogin(): Boolean

    /**
     * 关闭全局弹框模式，显示登录方式
     */
    fun showLogin(callBack: (Int, String) -> Unit)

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
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
