package com.obrelin.base.utils

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.ui.LyProgressDialog

object UiUtils {
    /**
     * Built once from the activity current at first access. Later activity changes do not recreate
     * it.
     */
    @get:JvmName("dialog")
    val dialog: LyProgressDialog by lazy {
        LoadingDialogHelper.createDialog(BaseConstance.activity)
    }

    fun getDialog() = dialog
}
