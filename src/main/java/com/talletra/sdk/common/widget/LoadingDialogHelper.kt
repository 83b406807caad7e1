package com.talletra.sdk.common.widget

import android.app.Activity
import com.talletra.sdk.common.utils.mainThreadDispatch

/**
 * One loading spinner (LyProgressDialog) for the whole channel layer, shown and hidden on the UI
 * thread of the last activity given.
 */
object LoadingDialogHelper {

    private var activity: Activity? = null
    private var dialog: LyProgressDialog? = null

    fun startProgressDialog(activity: Activity?) {
        if (activity == null) return
        this.activity = activity
        mainThreadDispatch(activity) {
            val shown = dialog ?: LyProgressDialog(activity).also {
                it.setCanceledOnTouchOutside(false)
                dialog = it
            }
            shown.show()
        }
    }

    fun stopProgressDialog() {
        mainThreadDispatch(activity) {
            dialog?.dismiss()
            dialog = null
        }
    }
}
