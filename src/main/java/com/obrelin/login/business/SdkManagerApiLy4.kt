package com.obrelin.login.business

import com.obrelin.login.business.login.ly_ds_login3

suspend fun SdkManagerApi.handleLoginEvent(info: Int, loginType: Any?) {
    // loginType is passed on unchanged and may be null or of any type.
    ly_ds_login3.ly_ds_login2(info,loginType)
}
