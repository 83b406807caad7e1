package com.obrelin.provider.common.call

/**
 *@Description:内部使用的回调
 */
interface LyInnerCallBack {
    /**
     * 显示游客绑定
     */
    fun showGuestBind()

    /**
     * 游客绑定
     */
    fun guestBind(type: Int, name: String)

    /**
     * 更新倒计时
     */
    fun updateTime()

    /**
     * transfer登录
     */
    fun transferLogin()

    /**
     * 显示游客升级
     */
    fun showGuestUpgrade()
}
