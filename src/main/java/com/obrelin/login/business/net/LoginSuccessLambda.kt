package com.obrelin.login.business.net

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.config.UserType
import com.obrelin.base.utils.VerifyUtils
import com.obrelin.login.business.bean.UserAuth
import com.obrelin.login.business.common.LoginState
import com.obrelin.login.business.login.LoginManager

internal suspend fun loginSuccessLambda(
    data: UserAuth,
    name: String,
    password: String,
    open: Boolean,
) {
    // The session and token globals are set before the user detail is requested below.
    BaseConstance.user_app_session = data.app_session
    BaseConstance.user_app_token = data.access_token
    LoginState.userName = name
    LoginState.password = password
    // Login type is 3 for a mail address, otherwise 1.
    LoginState.loginType = if (!VerifyUtils.isMail(name)) 1 else 3
    BaseConstance.loggerManager?.showLoggerI(
        "userLogin success"
    )
    // open selects a normal user login, and otherwise a guest login.
    if (open) {
        LoginManager.requestUserDetail(UserType.TYPE_USER_NORMAL)
    } else {
        LoginManager.requestUserDetail(UserType.TYPE_GAME_GUEST)
    }
}
