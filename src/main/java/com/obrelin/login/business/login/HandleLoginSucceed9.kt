package com.obrelin.login.business.login

import com.obrelin.base.bean.LoginSucceedData
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.config.UserType
import com.obrelin.login.business.common.LoginTypeCache

/**
 * 处理登录成功
 * @param loginData          登录成功数据
 * @param currentIsUser 当前是否是正式用户
 */
internal suspend fun handleLoginSucceed9(loginData: LoginSucceedData, currentIsUser: Boolean) {
    // Session and token are stored before LoginHelper.onLoginSucceed runs.
    BaseConstance.user_app_session = loginData.app_session
    BaseConstance.user_app_token = loginData.access_token
    // Login type 9 is cached for both normal users and game guests.
    LoginTypeCache.saveLoginType(9)
    // 按当前是否为正式用户选择用户类型
    if (currentIsUser) {
        LoginHelper.onLoginSucceed(UserType.TYPE_USER_NORMAL)
    } else {
        LoginHelper.onLoginSucceed(UserType.TYPE_GAME_GUEST)
    }
}
