/*
 * Shows the shared dialog and reports third-party type 10 before branching, so both run whether
 * the call binds or logs in. Every non-bind path calls LoginManager.loginWithWeChat with the
 * caller's flag and loginType.
 */
package com.obrelin.login.business

import com.obrelin.base.utils.GamerCenterUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.login.business.login.LoginManager
import com.obrelin.provider.common.ProviderConstant

// Binds account type 10 when requested and a center manager exists, otherwise logs in with it
suspend fun SdkManagerApi.thirdLoginOrBind10(isThirdLogin: Boolean?, api: SdkManagerApi, loginType: String, flag: Boolean) {
    UiUtils.getDialog().show()
    GamerCenterUtils.reportThirdLoginData(10)
    if (isThirdLogin != null) {
        if (isThirdLogin) {
            val centerManager = ProviderConstant.getCenterManager()
            // A missing center manager falls back to login, so a bind request can still end in a
            // WeChat sign-in.
            if (centerManager != null) {
                centerManager.thirdBind(10, loginType)
            } else {
                LoginManager.loginWithWeChat(flag, loginType)
            }
        }else{

            LoginManager.loginWithWeChat(flag, loginType)
        }
    }else{
        LoginManager.loginWithWeChat(flag, loginType)
    }


}
