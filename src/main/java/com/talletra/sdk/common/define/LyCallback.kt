package com.talletra.sdk.common.define

import com.talletra.sdk.common.middle.LyType

/**
 * 整个SDK的回调
 * */
interface LyCallback {
    /**
     * 初始化成功
     * */
    fun initSucceed()

    /**
     * 初始化失败
     * */
    fun initFail(code: Int?, message: String?)

    /**
     * 登陆成功
     * @param session  channel側session
     * @param type  登录类型
     * @param isSaveType 是否保存登录类型
     * */
    fun loginSuccess(session: String, type: String?, isSaveType: Boolean?)

    /**
     * 登陆失败
     * @param code 错误码
     * @param message 错误信息
     * */
    fun loginFail(code: Int, message: String?)

    /**
     * 登陆取消
     * */
    fun loginCancel()

    /**
     * 登出成功
     * @param type 登出类型
     * */
    fun logoutSucceed(type: LyType)

    /**
     * 登出失败
     * @param type 登出类型
     * */
    fun logoutFail(type: LyType)

    /**
     * 登出取消
     * */
    fun logoutCancel()

    /**
     * 支付成功
     * @param json 支付信息
     * */
    fun paySuccess(json: String?)

    /**
     * 支付失败
     * @param code 错误码
     * @param message 错误信息
     * */
    fun payFail(code: Int?, message: String?)

    /**
     * 支付取消
     * */
    fun payCancel()

    /**
     * 退出
     * */
    fun exit()


    /**
     * 評価
     * @param code 错误码
     * @param message 错误信息
     * */
    fun score(code: Int?, message: String?)

    /**
     * 查询产品
     * @param json 查询成功所需信息
     * */
    fun queryProduct(json: String)


    /**
     * 分享结果
     * @param code 错误码
     * @param message 错误信息
     * */
    fun shareSuccess(code: Int, message: String)
    /**
     * shareFail and shareCancel take the same non-null code and message as shareSuccess.
     */
    fun shareFail(code: Int, message: String)
    /**
     * Anti-addiction flows report results through these callbacks: logoutSucceed with IN_NIGHT or
     * NO_TIME, and loginFail with code 18302.
     */
    fun shareCancel(code: Int, message: String)

    /**
     * 渠道操作回调
     * @param name 操作名
     * @param resultJson 回调参数
     * */
    fun channelOperationCallback(name: String, resultJson: String?)

    /**
     * 用户升级回调
     * */
    fun onUserUpgrade(json: String)
}
