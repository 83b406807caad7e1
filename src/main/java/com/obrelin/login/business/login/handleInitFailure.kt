package com.obrelin.login.business.login

import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.ToastUtils
import com.obrelin.login.business.common.ly_ds_login4
import com.obrelin.provider.common.call.CallBack

internal fun handleInitFailure() {
    CallBack.sdkCallback?.initFail(null, null)
    ly_ds_login4.ly_ds_login2.ly_ds_login2(-1)
    val msg = FormatUtils.initErrorToast
    ToastUtils.showShort(msg)
    // The same text shown in the toast is reported as login failure 1008; this is skipped when no
    // callback is set.
    CallBack.sdkCallback?.loginFail(1008, msg)
    ly_ds_login4.ly_ds_login2.ly_ds_login2(false)
}
