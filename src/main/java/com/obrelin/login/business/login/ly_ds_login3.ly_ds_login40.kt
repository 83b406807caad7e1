package com.obrelin.login.business.login

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.config.UserType
import com.obrelin.login.business.bean.UserAuth
import com.obrelin.login.business.common.ly_ds_login4
import com.obrelin.login.business.ui.ly_ds_login32

/**
 * 接收 USER AUTH
 */
internal suspend fun onUserAuth(auth: UserAuth) {
    ly_ds_login32.ly_ds_login4.ly_ds_login2()
    // Same steps as a normal login, but with 4 instead of 7, and the user always becomes
    // TYPE_USER_GUEST.
    BaseConstance.user_app_session = auth.app_session
    BaseConstance.user_app_token = auth.access_token
    ly_ds_login4.run {
        ly_ds_login3(4)
    }
    ly_ds_login3.ly_ds_login2(UserType.TYPE_USER_GUEST)
}
