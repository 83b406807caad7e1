package com.obrelin.provider.common.call

/**
 * Game-facing result callback, and any code or message may be null. loginFail 1002 means
 * cancelled, logout 1200 means user logout, and 1203 means expired login.
 */
interface LyCallback {
    /**
     * 登录成功的回调
     *
     * @param code            ：响应码
     * @param message         : 信息
     */
    fun loginSuccess(code: Int?, message: String?)

    /**
     * 登录失败的回调
     *
     * @param code ：错误码，1002 取消登录
     * @param message  ：提示信息
     */
    fun loginFail(code: Int?, message: String?)

    /**
     * 初始化成功
     */
    fun initSuccess(code: Int?, message: String?)

    /**
     * 初始化失败
     */
    fun initFail(code: Int?, message: String?)

    /**
     * 支付成功回调
     *
     * @param type ：支付成功类型
     */
    fun paySuccess(type: Int?)

    /**
     * 支付失败回调
     *
     * @param code ：错误码
     * @param message  :错误信息
     */
    fun payFail(code: Int?, message: String?)

    /**
     * 支付取消回调
     */
    fun payCancel()

    /**
     * 登出回调
     *
     * @param code ：下线错误码
     *             1200，主动登出
     *             1203 ，登录信息已过期
     */
    fun logout(code: Int?)
}
