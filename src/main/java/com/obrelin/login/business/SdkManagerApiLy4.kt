/*
 * Forwards the info code and loginType unchanged to LoginManager.handleLoginType.
 */
package com.obrelin.login.business

import com.obrelin.login.business.login.LoginManager

suspend fun SdkManagerApi.handleLoginEvent(info: Int, loginType: Any?) {
    LoginManager.handleLoginType(info,loginType)
}
