/*
 * Shows the shared dialog and reports third-party type 8 before any branch, so both happen even
 * when the call ends in a bind. Each login fallback calls LoginManager.line with the caller's flag
 * and loginType.
 */
package com.obrelin.login.business

import com.obrelin.base.utils.GamerCenterUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.login.business.login.LoginManager
import com.obrelin.provider.common.ProviderConstant

// Binds account type 8 when requested and a center manager exists, otherwise logs in with it
suspend fun SdkManagerApi.thirdLoginOrBind8(isThirdLogin: Boolean?, api: SdkManagerApi, loginType: String, flag: Boolean) {
    UiUtils.getDialog().show()
    GamerCenterUtils.reportThirdLoginData(8)
    // A null isThirdLogin acts like false, so only an explicit true can reach thirdBind.
    if (isThirdLogin != null) {
        if (isThirdLogin) {
            val centerManager = ProviderConstant.getCenterManager()
            if (centerManager != null) {
                centerManager.thirdBind(8, loginType)
            } else {
                LoginManager.line(flag, loginType)
            }
        }else{
            LoginManager.line(flag, loginType)
        }
    }else{
        LoginManager.line(flag, loginType)
    }
}
