/*
 * AppsFlyer module contract: init, custom events and an extension call that returns no result.
 */
package com.talletra.sdk.common.callback

import android.content.Context

interface LYAppsFlyerCallBack{
    /**
     * 上报初始化
     * **/
    fun init(context: Context, params: Any?)
    fun reportCustomEvent(eventName: String?, params: Any?)
    fun appsFlyerExtension(
        funcName: String?,
        params: Any?,
        extensionMap: Any?
    )
}
