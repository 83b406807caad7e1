/*
 * Handles a CheckGuest result. A visitor flag other than 1 only shows a toast. A flag of 1 fetches
 * a guest token and, on success, logs in as a guest.
 */
package com.obrelin.login.business.login

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.config.UserType
import com.obrelin.base.utils.ToastUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.login.R
import com.obrelin.login.business.bean.CheckGuest
import com.obrelin.login.business.net.LoginRepository
import com.obrelin.login.business.net.UserRepository
import com.obrelin.login.business.net.handleResponse
import com.obrelin.provider.common.getSdkString

/**
 * 校验游客身份，是游客时发起游客登录
 */
val CheckGuestLambda: suspend (CheckGuest) -> Unit = {
    if (it.is_visitor != 1) {
        // Every value except exactly 1 lands here, so 0 and unknown flags alike get the toast.
        ToastUtils.showShort(getSdkString(R.string.login_guest_login_with_account))
    } else {
        val visitorUUID = UserRepository.instance.guestToken()
        // Failure only closes the shared dialog. Success stores the session and token in
        // BaseConstance first, then requests the guest user's details.
        visitorUUID.handleResponse(failedResponse = { _, _ ->
            UiUtils.getDialog().cancel()
        }, successResponse = { userAuth ->
            BaseConstance.user_app_session = userAuth.app_session
            BaseConstance.user_app_token = userAuth.access_token
            LoginManager.requestUserDetail(UserType.TYPE_USER_GUEST)
        })
    }
}
