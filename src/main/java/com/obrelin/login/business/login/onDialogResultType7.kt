/*
 * Cancels the shared dialog; only when the result code is 334 does it open CloseAccountDialog with
 * this token and TYPE 7.
 */
package com.obrelin.login.business.login

import android.os.Bundle
import com.obrelin.base.utils.UiUtils
import com.obrelin.login.business.ui.CloseAccountDialog

internal fun onDialogResultType7(code: Int, token: String) {
    UiUtils.dialog.cancel()
    // Any other code just dismisses the dialog.
    if (code == 334) {
        CloseAccountDialog.show(Bundle().apply {
            putString("TOKEN", token)
            putInt("TYPE", 7)
        })
    }
}
