package com.obrelin.login.business.login

import com.obrelin.base.bean.LoginSucceedData
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.config.UserType
import com.obrelin.login.business.common.ly_ds_login4

/**
 * 保存登录数据并更新登录状态
 */
internal suspend fun saveSucceedDataType8(data: LoginSucceedData, isNormal: Boolean) {
    // This replaces the session and token from any earlier login.
    BaseConstance.user_app_session = data.app_session
    BaseConstance.user_app_token = data.access_token
    ly_ds_login4.ly_ds_login2.ly_ds_login3(8)
    // When isNormal is false, the user is recorded as a game guest instead of a normal user.
    if (isNormal) ly_ds_login3.ly_ds_login2(UserType.TYPE_USER_NORMAL)
    else ly_ds_login3.ly_ds_login2(
        UserType.TYPE_GAME_GUEST
    )
}
