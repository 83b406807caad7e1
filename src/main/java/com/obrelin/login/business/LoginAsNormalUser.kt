/*
 * Asks LoginManager for user details of the normal user type.
 */
package com.obrelin.login.business

import com.obrelin.base.config.UserType
import com.obrelin.login.business.login.LoginManager

    suspend fun SdkManagerApi.loginAsNormalUser() {
        LoginManager.requestUserDetail(UserType.TYPE_USER_NORMAL)
    }
