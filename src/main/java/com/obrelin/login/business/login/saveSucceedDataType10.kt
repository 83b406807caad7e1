/*
 * Copies the session and access token from a login response into shared state, sets login type 10,
 * then suspends on a user-detail request.
 */
package com.obrelin.login.business.login

import com.obrelin.base.bean.LoginSucceedData
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.config.UserType
import com.obrelin.login.business.common.LoginState

/**
 * 保存登录数据并更新登录状态
 */
internal suspend fun saveSucceedDataType10(data: LoginSucceedData, isNormal: Boolean) {
    BaseConstance.user_app_session = data.app_session
    BaseConstance.user_app_token = data.access_token
    LoginState.loginType = 10
    // isNormal picks the user kind: true requests normal-user details and false requests
    // game-guest details.
    if (isNormal) LoginManager.requestUserDetail(UserType.TYPE_USER_NORMAL)
    else LoginManager.requestUserDetail(
        UserType.TYPE_GAME_GUEST
    )
}
