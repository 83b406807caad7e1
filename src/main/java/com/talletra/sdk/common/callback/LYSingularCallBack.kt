/*
 * Singular module contract: the inherited lifecycle hooks plus init, custom events, revenue as
 * currency and Double amount, and an extension that returns a result.
 */
package com.talletra.sdk.common.callback

import android.content.Context

interface LYSingularCallBack : LYReportLifeCycleCallBack {
    fun init(context: Context, params: Any?)
    fun reportCustomEvent(eventName: String?, params: Any?)
    fun reportRevenue(currency: String?, amount: Double, params: Any?)
    fun singularExtension(funcName: String?, params: Any?, extensionMap: Any?): Any?
}
