package com.obrelin.provider.common.call

/**
 *@Description: 回调给游戏的一些临时调用
 */
interface LYCenterCallBack {
    /**
     * 隐藏浮标
     */
    fun hideFloat()

    /**
     * 显示第三方绑定
     * type: 第三方类型
     * identity: 第三方的标识
     */
    fun thirdBind(type: Int, identity: String)

    /**
     * 显示中心
     */
    fun showUserCenter()

    /**
     * 显示浮标
     */
    fun showFloat()

    /**
     * 检查邮箱是否绑定
     * isShowLoading  是否显示加载提示
     */
    fun checkBindEmail(isShowLoading: Boolean = false, success: (Boolean) -> Unit)

    /**
     * 显示绑定邮箱弹框
     */
    fun showBindEmail(call: (Boolean) -> Unit)

}
