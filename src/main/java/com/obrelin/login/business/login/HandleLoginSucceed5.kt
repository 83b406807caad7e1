package com.obrelin.login.business.login

import com.obrelin.base.bean.LoginSucceedData
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.config.UserType
import com.obrelin.login.business.common.LoginState

/**
 * 处理登录成功
 * @param loginData          登录成功数据
 * @param currentIsUser 当前是否是正式用户
 */
internal suspend fun handleLoginSucceed5(loginData: LoginSucceedData, currentIsUser: Boolean) {
    // Session and token are stored before the user detail is requested.
    BaseConstance.user_app_session = loginData.app_session
    BaseConstance.user_app_token = loginData.access_token
    // Login type 5 is cached for both normal users and game guests.
    LoginState.loginType = 5
    // 按当前是否为正式用户选择用户类型
    if (currentIsUser) {
        LoginManager.requestUserDetail(UserType.TYPE_USER_NORMAL)
    } else {
        LoginManager.requestUserDetail(UserType.TYPE_GAME_GUEST)
    }
}
