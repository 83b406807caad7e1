/*
 * Shows the dialog, reports login data for type 5, then binds the account through centerManager
 * when facebookInit is true; null or false falls back to LoginManager.requestSessionF.
 */
package com.obrelin.login.business

import com.obrelin.base.utils.GamerCenterUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.login.business.login.LoginManager
import com.obrelin.provider.common.ProviderConstant

suspend fun SdkManagerApi.bindThirdParty5(facebookInit: Boolean?, account: String, boo: Boolean) {
        //弹出当前界面
    UiUtils.getDialog().show()
        /***
         * 在发起登录之前，需要组装上报的数据
         */
    GamerCenterUtils.reportThirdLoginData(5)
    facebookInit?.let { initResult ->
        if (!initResult) {
            LoginManager.requestSessionF(boo, account)
            // This return leaves bindThirdParty5 itself, so the elvis fallback does not run a
            // second time.
            return
        }
        ProviderConstant.centerManager?.also { center ->
            center.thirdBind(5, account)
        }
        // Unit keeps the let result non-null, so the fallback does not also run when centerManager
        // is null.
        Unit
    } ?: LoginManager.requestSessionF(boo, account)
}
