/*
 * Extension that routes an ApiResponse to caller callbacks: a success passes non-null data to
 * successResponse, while a failure runs global side effects by code, shows a toast for most codes,
 * then calls failedResponse. finished runs after a success or a reported failure, but not when
 * failures are skipped, the response is neither kind, or an automatic re-login starts.
 */
package com.obrelin.login.business.net

import com.obrelin.base.common.DialogManager
import com.obrelin.base.net.ApiFailedResponse
import com.obrelin.base.net.ApiResponse
import com.obrelin.base.net.ApiSuccessResponse
import com.obrelin.base.utils.ToastUtils
import com.obrelin.login.business.common.LoginState
import com.obrelin.login.business.login.LoginFlow
import com.obrelin.login.business.login.LoginManager
import com.obrelin.provider.common.ProviderConstant
import com.obrelin.provider.common.deleteHistoryData
import com.obrelin.provider.common.getHistoryData

suspend fun <T> ApiResponse<T>.handleResponse(
    isSkipFailed: Boolean = false,
    finished: (suspend () -> Unit)? = null,
    failedResponse: (suspend (errCode: Int?, errMsg: String?) -> Unit)? = null,
    successResponse: (suspend (T) -> Unit)? = null
) {
    when (this) {
        is ApiSuccessResponse -> {
            val responseData = data
            // A success with null data still reaches finished without calling successResponse.
            if (responseData != null && successResponse != null) {
                successResponse(responseData)
            }
        }
        is ApiFailedResponse -> {
            if (isSkipFailed) {
                return
            }
            // Code 701 closes all dialogs and opens the main login only when LoginState.loginState
            // is 0, and 109 calls updateTime on the inner callback if one is set.
            when (code) {
                701 -> {
                    DialogManager.getInstance().finishAllDialog()
                    if (LoginState.loginState == 0) {
                        LoginFlow.openMainLogin()
                    }
                }
                109 -> {
                    ProviderConstant.innerCallBack?.updateTime()
                }
            }
            when (code) {
                -1001, -1000, 446 -> {
                    // 这些错误码不弹吐司
                }
                309 -> {
                    // 使用最近一次登录的账号重新登录
                    val loginAccount = getHistoryData()?.firstOrNull()
                    if (loginAccount != null) {
                        // Types 1 and 3 trigger a re-login with the stored credentials and return
                        // early, skipping the toast, failedResponse and finished, while other
                        // types drop that history entry.
                        if (loginAccount.type == 1 ||
                            loginAccount.type == 3) {
                            LoginManager.loginByAccount(true, loginAccount.username, loginAccount.password)
                            return
                        } else {
                            deleteHistoryData(loginAccount)
                        }
                    }
                    message?.let { ToastUtils.showShortMain(it) }
                }
                else -> {
                    message?.let { ToastUtils.showShortMain(it) }
                }
            }
            // A null code is reported as -1002.
            failedResponse?.invoke(code ?: -1002, message)
        }
        else -> {
            return
        }
    }
    finished?.invoke()
}
