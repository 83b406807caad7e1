/*
 * Completes a login that came with a registration: it stores the code as LoginState's user name,
 * clears the password, copies the returned access token and app session into BaseConstance, sets
 * login type 2, then requests the normal user's details.
 */
package com.obrelin.login.business.ui

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.config.UserType
import com.obrelin.login.business.bean.Register
import com.obrelin.login.business.common.LoginState
import com.obrelin.login.business.login.LoginManager

/**
 * 带有注册
 */
suspend fun loginWithRegister(data: Register, code: String) {
    LoginState.run {
        userName = code
        password = ""
        BaseConstance.user_app_token = data.access_token
        BaseConstance.user_app_session = data.app_session
        loginType = 2
        LoginManager.requestUserDetail(
            UserType.TYPE_USER_NORMAL
        )
    }
}
