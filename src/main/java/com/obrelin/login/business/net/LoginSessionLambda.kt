/*
 * Stores the session and the given token in BaseConstance globals, logs success, then requests the
 * normal user's detail.
 */
package com.obrelin.login.business.net

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.config.UserType
import com.obrelin.login.business.bean.UserAuth
import com.obrelin.login.business.login.LoginManager

internal suspend fun loginSessionLambda(
    data: UserAuth,
    token: String,
) {
    BaseConstance.user_app_session = data.app_session
    BaseConstance.user_app_token = token
    BaseConstance.loggerManager?.showLoggerI(
        "loginSession success"
    )
    // Unlike the login-success path, this call passes true as a second argument.
    LoginManager.requestUserDetail(UserType.TYPE_USER_NORMAL, true)
}
