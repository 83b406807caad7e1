/*
 * Shows the data-error toast from FormatUtils, then tells the game callback that login failed,
 * with code 1001 and the ds_sdk_local_service_failed string.
 */
package com.obrelin.login.business.login

import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.ToastUtils
import com.obrelin.login.R
import com.obrelin.provider.common.call.CallBack
import com.obrelin.provider.common.getSdkString

/**
 * 本地服务失败时提示并回调登录失败
 * @param code
 * @param errorMsg
 */
internal suspend fun onLocalServiceFailed(code: Int, errorMsg: String) {
    ToastUtils.showShortMain(FormatUtils.getDataErrorToast())
    CallBack.sdkCallback?.loginFail(
        1001,
        getSdkString(R.string.ds_sdk_local_service_failed)
    )
}
