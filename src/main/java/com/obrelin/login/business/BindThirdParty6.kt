/*
 * Shows the dialog, reports login data for type 6, then binds the account through centerManager
 * when googleInit is true; null or false falls back to LoginManager.requestByFacebook.
 */
package com.obrelin.login.business

import com.obrelin.base.utils.GamerCenterUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.login.business.login.LoginManager
import com.obrelin.provider.common.ProviderConstant

suspend fun SdkManagerApi.bindThirdParty6(googleInit: Boolean?, account: String, boo: Boolean) {
        //弹出当前界面
        UiUtils.getDialog().show()
        /***
         * 在发起登录之前，需要组装上报的数据
         */
    GamerCenterUtils.reportThirdLoginData(6)
        googleInit?.let { initResult ->
            if (!initResult) {
                LoginManager.requestByFacebook(boo, account)
                // This return exits bindThirdParty6 itself, so requestByFacebook is not called
                // twice.
                return
            }
            ProviderConstant.centerManager?.also { center ->
                center.thirdBind(6, account)
            }
            // Without Unit, a null centerManager would make let yield null and trigger the elvis
            // fallback too.
            Unit
        } ?: LoginManager.requestByFacebook(boo, account)
    }
