/*
 * Saves the session and token from a successful login, then requests user details as a normal user
 * or a game guest, chosen by isNormal.
 */
package com.obrelin.login.business.login

import com.obrelin.base.bean.LoginSucceedData
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.config.UserType
import com.obrelin.login.business.common.LoginState

/**
 * 登陆成功
 * @param data
 * @param isNormal
 */
internal suspend fun onLoginSucceed(data: LoginSucceedData, isNormal: Boolean) {
    BaseConstance.user_app_session = data.app_session
    BaseConstance.user_app_token = data.access_token
    // In onUserDetail, loginType 7 replaces the display name with the SDK_LOGINHISTORY_TWITTERX
    // text.
    LoginState.loginType = 7
    if (isNormal) {
        LoginManager.requestUserDetail(UserType.TYPE_USER_NORMAL)
    } else {
        LoginManager.requestUserDetail(UserType.TYPE_GAME_GUEST)
    }
}
