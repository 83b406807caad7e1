/*
 * One-key phone login contract: init, show login with an (Int?, String?) callback, token, and an
 * opt-out check.
 */
package com.obrelin.provider.common.call

interface DSPhoneLoginCallBack {
    /**
     * 显示一键登录
     */
    fun showLogin(callBack: (Int?, String?) -> Unit)

    /**
     * 获取阿里token
     */
    fun getAliToken(): String

    /**
     * 是否不使用一键登录
     */
    fun isNotUseLogin(): Boolean

    /**
     * 初始化
     */
    fun init()


}
