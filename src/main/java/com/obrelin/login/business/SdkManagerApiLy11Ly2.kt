/*
 * Starts a type 0 sign-in by showing the shared dialog, reporting type 0 and passing loginType to
 * LoginManager.loginByPhone.
 */
package com.obrelin.login.business

import com.obrelin.base.utils.GamerCenterUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.login.business.login.LoginManager

suspend fun SdkManagerApi.thirdLogin0(loginType: String) {
    UiUtils.getDialog().show()
    GamerCenterUtils.reportThirdLoginData(0)
    LoginManager.loginByPhone(loginType)

}
