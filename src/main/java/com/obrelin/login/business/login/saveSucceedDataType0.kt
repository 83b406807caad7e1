/*
 * Copies the session and access token from a login response into shared state and sets login type
 * 0.
 */
package com.obrelin.login.business.login

import com.obrelin.base.bean.LoginSucceedData
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.config.UserType
import com.obrelin.login.business.common.LoginState

/**
 * 保存登录数据并更新登录状态
 */
internal suspend fun saveSucceedDataType0(data: LoginSucceedData) {
    BaseConstance.user_app_session = data.app_session
    BaseConstance.user_app_token = data.access_token
    LoginState.loginType = 0
    // Called last, after the session, token and login type are set, and suspends while normal-user
    // details are requested.
    LoginManager.requestUserDetail(
        UserType.TYPE_USER_NORMAL
    )
}
