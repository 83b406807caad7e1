package com.obrelin.login.business.login

import com.obrelin.base.utils.UiUtils

/**
 * Closes the loading dialog once a result with the given type and message arrives.
 */
internal suspend fun cancelLoadingDialog(callbackType: Int, msg: String) {
    // Cancels the one dialog held by UiUtils, whatever type or message arrives.
    UiUtils.dialog.cancel()
}
