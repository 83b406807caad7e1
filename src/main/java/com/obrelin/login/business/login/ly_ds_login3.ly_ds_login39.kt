/*
 * Cancels the dialog and reports a failed login to the game callback with code 1004 and the given
 * message.
 */
package com.obrelin.login.business.login

import com.obrelin.base.utils.UiUtils
import com.obrelin.provider.common.call.CallBack

/**
 * 登陆失败
 * @param code
 * @param message
 */
internal suspend fun onLoginFail(code: Int, message: String) {
    UiUtils.dialog.cancel()
    CallBack.sdkCallback?.loginFail(
        1004,
        message
    )
}
