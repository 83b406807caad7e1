/*
 * Handles a received user auth by closing the dialog, storing its session and token, setting
 * loginType 4, and requesting user details as a user guest.
 */
package com.obrelin.login.business.login

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.config.UserType
import com.obrelin.login.business.bean.UserAuth
import com.obrelin.login.business.common.LoginState
import com.obrelin.base.utils.UiUtils

/**
 * 接收 USER AUTH
 */
internal suspend fun onUserAuth(auth: UserAuth) {
    UiUtils.dialog.dismiss()
    BaseConstance.user_app_session = auth.app_session
    BaseConstance.user_app_token = auth.access_token
    LoginState.loginType = 4
    LoginManager.requestUserDetail(UserType.TYPE_USER_GUEST)
}
