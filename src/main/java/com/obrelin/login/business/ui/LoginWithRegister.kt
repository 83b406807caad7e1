package com.obrelin.login.business.ui

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.config.UserType
import com.obrelin.login.business.bean.Register
import com.obrelin.login.business.common.ly_ds_login4
import com.obrelin.login.business.login.ly_ds_login3

/**
 * 带有注册
 */
suspend fun loginWithRegister(data: Register, code: String) {
    ly_ds_login4.run {
        ly_ds_login3(code)
        ly_ds_login2("")
        // The token and session are stored before the two calls that follow run.
        BaseConstance.user_app_token = data.access_token
        BaseConstance.user_app_session = data.app_session
        ly_ds_login3(2)
        ly_ds_login3.ly_ds_login2(
            UserType.TYPE_USER_NORMAL
        )
    }
}
