/*
 * Adjust reporting module contract: init with a Context, resume, pause and activity-result hooks,
 * custom events, and an extension call that returns a result, as
 * ReportCoreBusiness.adjustExtension expects.
 */
package com.talletra.sdk.common.callback

import android.app.Activity
import android.content.Context
import android.content.Intent

interface LYAdjustCallBack{
    /**
     * 上报初始化
     * **/
    fun init(context: Context, params: Any?)
    fun onActivityResumed(activity: Activity)
    fun onActivityPaused(activity: Activity)
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    fun reportCustomEvent(eventName: String?, params: Any?)
    fun adjustExtension(
        funcName: String?,
        params: Any?,
        extensionMap: Any?
    ): Any?
}
