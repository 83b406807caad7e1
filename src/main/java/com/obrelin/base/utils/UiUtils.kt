package com.obrelin.base.utils

import android.app.Activity
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.ui.LyProgressDialog

object UiUtils {
    private var dialogActivity: Activity? = null
    private var loadingDialog: LyProgressDialog? = null

    /**
     * Built for the current activity, and built anew once BaseConstance.activity is another one, so
     * it is never shown on the window of an activity that has gone.
     */
    @get:JvmName("dialog")
    val dialog: LyProgressDialog
        @Synchronized get() {
            val activity = BaseConstance.activity
            if (loadingDialog == null || dialogActivity !== activity) {
                loadingDialog = LoadingDialogHelper.createDialog(activity)
                dialogActivity = activity
            }
            return loadingDialog!!
        }

    fun getDialog() = dialog
}
