package com.talletra.sdk.common.business

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import com.talletra.sdk.common.define.LanguageEnum
import com.talletra.sdk.common.extension.EnumInterface

/**
 *core模块使用的行为定义的接口
 * **/
interface CoreBusiness {

    /**
     * sdk首次运行登陆前都会调用的方法
     * @param context Context
     * @param type String
     * @param params Any?
     * */
    fun preInit(context: Context,type: String,params: Any?)

    /**
     * sdk渠道初始化的具体实现
     * @param activity Activity
     * @param channelAppId String? 在三方申请得到的AppId
     * @param params Any?
     * **/
    fun channelInit(
        activity: Activity,
        channelAppId: String,
        params: Any?,
        vararg type: EnumInterface
    )
    fun setPackId(packId: String)

    /**
     * 显示商店评价
     */
    fun showStoreReview()

    /**
     * sdk渠道登陆的具体实现
     * @param type EnumInterface?
     * @param loginParams Any? 登陆需要参数
     * **/
    fun channelLogin(type: EnumInterface, loginParams: Any?)

    /**
     * sdk渠道登出的具体实现
     * @param params Any?
     * **/
    fun channelLogout(params: Any? = null)

    /**
     * sdk渠道退出的具体实现
     * **/
    fun channelExit()

    /**
     * sdk渠道支付的具体实现
     * @param params Any? （支付的必须参数）
     * **/
    fun channelPay(params: Any?)

    /**
     * Callbacks are set through a builder block whose receiver is LyCallbackDsl.
     */
    fun setChannelCallback(init: LyCallbackDsl.() -> Unit)

    /**
     * Unlike params, session is non-null and must always be supplied.
     */
    fun fillOrder(params: Any?, session: String)

    fun queryProduct(skuIdLists: List<String>)

    /**
     * 上报游戏内用户信息
     * @param params Any?
     */
    fun reportUserInfo(params: Any?)

    /**
     * Operation and params are untyped, and the result comes back as a String.
     */
    fun channelOperation(operation : Any, params : Any?) : String?

    fun channelOnConfigurationChanged(configuration: Configuration)

    fun onConfigurationChanged(newConfig: Configuration)

    /**
     * Both arrays are nullable here, unlike the platform's own permission result callback.
     */
    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>?,
        grantResults: IntArray?
    )

    /**
     * Both parameters are non-null, unlike most methods of this interface.
     */
    fun setAppLanguage(activity: Activity, locale: LanguageEnum)

    fun appRegister(session: String)

    fun showGuestPayPop()


}
