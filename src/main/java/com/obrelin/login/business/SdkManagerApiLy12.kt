package com.obrelin.login.business

import com.obrelin.login.business.login.ly_ds_login3

suspend fun SdkManagerApi.launchLogin() {
    // No flag or loginType is passed here, unlike thirdLoginOrBind8.
    ly_ds_login3.ly_ds_login5()


}
