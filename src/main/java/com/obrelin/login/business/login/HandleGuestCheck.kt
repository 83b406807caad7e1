/*
 * Checks a guest record and, only when is_visitor equals 1, requests a guest token and hands the
 * result to onUserAuth or onLoginFail. Any other is_visitor value shows a toast and reports
 * failure through the SDK callback, which is skipped when no callback is set.
 */
package com.obrelin.login.business.login

import com.obrelin.base.utils.ToastUtils
import com.obrelin.login.R
import com.obrelin.login.business.bean.CheckGuest
import com.obrelin.login.business.net.LoginRepository
import com.obrelin.login.business.net.UserRepository
import com.obrelin.login.business.net.handleResponse
import com.obrelin.provider.common.call.CallBack
import com.obrelin.provider.common.getSdkString

/**
 * 处理游客登录检查
 * @param guest 游客信息
 */
internal suspend fun handleGuestCheck(guest: CheckGuest) {
    // 判断是否为游客账号
    if (guest.is_visitor != 1) {
        // 非游客账号：提示并回调登录失败
        ToastUtils.showShort(getSdkString(R.string.login_guest_login_with_account))
        CallBack.sdkCallback?.loginFail(1005, getSdkString(R.string.login_guest_login_with_account))
        return
    }
    val api = LoginRepository.instance
    val data = UserRepository.instance.guestToken()
    // A null failure code becomes -1 and a null message becomes an empty string before onLoginFail
    // runs.
    data.handleResponse(
        successResponse = { onUserAuth(it) },
        failedResponse = { code, message -> onLoginFail(code ?: -1, message ?: "") }
    )
}
