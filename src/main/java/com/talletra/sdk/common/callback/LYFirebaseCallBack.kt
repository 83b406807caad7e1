/*
 * Firebase module contract: init, custom events and an extension call that returns no result.
 */
package com.talletra.sdk.common.callback

import android.content.Context

interface LYFirebaseCallBack{
    /**
     * 上报初始化
     * **/
    fun init(context: Context, params: Any?)
    fun reportCustomEvent(eventName: String?, params: Any?)
    fun firebaseExtension(
        funcName: String?,
        params: Any?,
        extensionMap: Any?
    )
}
