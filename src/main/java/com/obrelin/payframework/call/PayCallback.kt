/*
 * Holds one result listener and passes each payment outcome to it. Failures are reported first,
 * and delivery moves to the UI thread when an activity is present.
 */
package com.obrelin.payframework.call

import com.obrelin.payframework.business.EnumInterface
import com.obrelin.payframework.core.PayCore
import com.obrelin.payframework.ui.ForeignPayDialogHelper
import com.obrelin.payframework.utils.DataReportUtils

/**
 * Description: 支付结果的回调
 */
class PayCallback {

    /**
     * Null until payResult(init) is called; results that arrive before then are reported but reach
     * no listener.
     */
    private var payResult: ((EnumInterface, Int?, String?) -> Unit)? = null

    /**
     * 主线程调度
     */
    private fun <T> mainThreadDispatch(target: T, block: T.() -> Unit) {
        if (PayCore.instance.activity != null) {
            PayCore.instance.activity?.let { it ->
                if (Thread.currentThread().name != "main") {
                    // Off the thread named main, both the dialog stop and the listener call go
                    // through runOnUiThread.
                    it.runOnUiThread {
                        ForeignPayDialogHelper.stopProgressDialog()
                        block(target)
                    }
                } else {
                    ForeignPayDialogHelper.stopProgressDialog()
                    block(target)
                }
            } ?: return
        } else {
            // With no activity, the block runs on the caller's thread and no dialog is stopped.
            block(target)
        }
    }

    fun payResult(type: EnumInterface, code: Int?, message: String?) {
        // Every other code, null included, is recorded as a failure.
        if (code != 18211 && code != 18210) {
            //todo 上报数据、错误码时的操作在此处理
            DataReportUtils.addFailedResult(code, message, type.toString())
        }
        mainThreadDispatch(this) {
            payResult?.invoke(type, code, message)
        }
    }

    fun payResult(init: ((EnumInterface, Int?, String?) -> Unit)) {
        // Replaces any listener that was set before.
        payResult = init
    }
}
