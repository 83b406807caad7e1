/*
 * Closes the dialog and passes the incoming message on as login failure 1004, dropping the
 * original code.
 */
package com.obrelin.login.business.login

import com.obrelin.base.utils.UiUtils
import com.obrelin.provider.common.call.CallBack

val LoginFail1004Lambda: suspend (Int, String) -> Unit = { _, msg ->
    UiUtils.getDialog().cancel()
    CallBack.getSdkCallback()?.loginFail(1004, msg)
}
