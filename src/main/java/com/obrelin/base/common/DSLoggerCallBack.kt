/*
 * Defines the callback contract for error, info and OkHttp response logging, plus showing a log
 * dialog and toasts on an Activity.
 */
package com.obrelin.base.common

import android.app.Activity
import okhttp3.Interceptor
import okhttp3.Response

interface DSLoggerCallBack {
    fun showLoggerE(title: String)
    fun showLoggerI(title: String)
    fun showLoggerHttp(
        headers: String,
        chain: Interceptor.Chain?,
        response: Response,
        isEncryption: Boolean
    )

    fun showLoggerDialog(activity: Activity)
    fun showToast(context: Activity, string: String)
}
