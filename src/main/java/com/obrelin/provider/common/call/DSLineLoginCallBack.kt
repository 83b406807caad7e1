package com.obrelin.provider.common.call

import android.content.Intent

/**
 * @description: line登录回调
 */
interface DSLineLoginCallBack {
    /**
     * 显示line登录
     */
    fun showLineLogin(): Boolean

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
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
