/*
 * Payment module contract; init takes the Activity and the PayStateCall that reports results,
 * followed by pay, order filling, product queries and activity results.
 */
package com.talletra.sdk.common.callback

import android.app.Activity
import android.content.Intent

interface LYPayCallBack {
    fun init(activity: Activity, params: Any?, payStateCall: PayStateCall)
    fun pay(params: Any?)
    fun fillOrder(params: Any?, session: String)
    fun queryProduct(skuIdLists: List<String>)
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
