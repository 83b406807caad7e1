/*
 * Shows the dialog, reports login data for type 9, then binds the account through centerManager
 * when tapTapInit is true; null or false falls back to LoginManager.requestByThirdPartyToken.
 */
package com.obrelin.login.business

import com.obrelin.base.utils.GamerCenterUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.login.business.login.LoginManager
import com.obrelin.provider.common.ProviderConstant

suspend fun SdkManagerApi.bindThirdParty9(tapTapInit: Boolean?, account: String, boo: Boolean) {
    //弹出当前界面
    UiUtils.getDialog().show()
    /***
     * 在发起登录之前，需要组装上报的数据
     */
    GamerCenterUtils.reportThirdLoginData(9)

    tapTapInit?.let { initResult ->
        if (!initResult) {
            LoginManager.requestByThirdPartyToken(boo, account)
            // This return exits bindThirdParty9 itself, skipping the elvis branch.
            return
        }
        ProviderConstant.centerManager?.also { center ->
            center.thirdBind(9, account)
        }
        // Unit stops a null centerManager from turning let's result into null and firing the
        // fallback.
        Unit
    } ?: LoginManager.requestByThirdPartyToken(boo, account)
}
