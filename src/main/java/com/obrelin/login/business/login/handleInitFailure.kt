/*
 * Reports an SDK init failure to the host callback, marks login as failed and shows the init error
 * toast.
 */
package com.obrelin.login.business.login

import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.ToastUtils
import com.obrelin.login.business.common.LoginState
import com.obrelin.provider.common.call.CallBack

internal fun handleInitFailure() {
    CallBack.sdkCallback?.initFail(null, null)
    LoginState.loginState = -1
    val msg = FormatUtils.initErrorToast
    ToastUtils.showShort(msg)
    // The toast text is also passed to loginFail, with code 1008.
    CallBack.sdkCallback?.loginFail(1008, msg)
    LoginState.isIniting = false
}
