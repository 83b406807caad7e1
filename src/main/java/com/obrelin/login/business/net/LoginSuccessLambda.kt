package com.obrelin.login.business.net

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.config.UserType
import com.obrelin.base.utils.VerifyUtils
import com.obrelin.login.business.bean.UserAuth
import com.obrelin.login.business.common.LoginSession
import com.obrelin.login.business.login.LoginRepository

internal suspend fun loginSuccessLambda(
    data: UserAuth,
    name: String,
    password: String,
    open: Boolean,
) {
    // The session and token globals are set before LoginRepository.login runs below.
    BaseConstance.user_app_session = data.app_session
    BaseConstance.user_app_token = data.access_token
    LoginSession.setUsername(name)
    LoginSession.setPassword(password)
    // Login type is 3 when isMail accepts the password, otherwise 1.
    LoginSession.setLoginType(if (!VerifyUtils.isMail(password)) 1 else 3)
    BaseConstance.loggerManager?.showLoggerI(
        "userLogin success"
    )
    // open selects a normal user login, and otherwise a guest login.
    if (open) {
        LoginRepository.login(UserType.TYPE_USER_NORMAL)
    } else {
        LoginRepository.login(UserType.TYPE_GAME_GUEST)
    }
}
