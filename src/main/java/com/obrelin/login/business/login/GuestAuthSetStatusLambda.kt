/*
 * Applies a guest UserAuth: stores its session and access token globally, sets
 * LoginState.loginType to 4, then requests the guest user's details.
 */
package com.obrelin.login.business.login

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.config.UserType
import com.obrelin.login.business.bean.UserAuth
import com.obrelin.login.business.common.LoginState

val GuestAuthSetStatusLambda: suspend (UserAuth) -> Unit = {
    BaseConstance.user_app_session = it.app_session
    BaseConstance.user_app_token = it.access_token
    LoginState.loginType = 4
    LoginManager.requestUserDetail(UserType.TYPE_USER_GUEST)
}
