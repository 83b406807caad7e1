/*
 * Ignores the incoming code and message and shows a generic data-error toast. It then reports
 * login failure 1001 with a fixed string, only if an SDK callback is registered.
 */
package com.obrelin.login.business.login

import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.ToastUtils
import com.obrelin.login.R
import com.obrelin.provider.common.call.CallBack
import com.obrelin.provider.common.getSdkString

val LocalServiceFailedLambda: suspend (Int, String) -> Unit = { _, _ ->
    ToastUtils.showShortMain(FormatUtils.getDataErrorToast())
    CallBack.getSdkCallback()
        ?.loginFail(1001, getSdkString(R.string.ds_sdk_local_service_failed))
}
