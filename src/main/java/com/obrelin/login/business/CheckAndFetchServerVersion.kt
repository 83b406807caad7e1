package com.obrelin.login.business

import com.obrelin.base.net.decomposition
import com.obrelin.base.utils.AppPrefsUtils
import com.obrelin.login.business.common.LoginCommon
import com.obrelin.login.business.login.LoginManager
import com.obrelin.login.business.net.NetClient

/**
 * Only states -2 and -1 do anything. Any other state returns without a network call or callback.
 */
suspend fun SdkManagerApi.checkAndFetchServerVersion(
    loginSuccessType: Int,
    callbackForMaintenance: Any?,
    loginCallback: Map<*, *>,
    simpleLoginCallback: Map<*, *>,
    emailRegisterLoginCallback: Map<*, *>,
    nameRegisterLoginCallback: Map<*, *>) {
    when(LoginCommon.loginState.currentState()) {
        // -2：先检测服务器状态并处理登录，再按本地保存的版本号获取服务器版本
        -2 -> {
            val status = NetClient.api.checkServerStatus()
            LoginManager.handleLogin(status, loginSuccessType, callbackForMaintenance)
            // The stored version read here is sent in the fetch and also passed to the callback,
            // so both use the same value.
            var serverVersion=AppPrefsUtils.getInt("SERVER_VERSION")
            val result = NetClient.api.fetchServerVersion(serverVersion)
            result.decomposition(
                serverVersionCallback=serverVersionCallback(
                    serverVersion,
                    loginCallback = loginCallback, simpleLoginCallback = simpleLoginCallback,
                    emailRegisterLoginCallback = emailRegisterLoginCallback,
                    nameRegisterLoginCallback = nameRegisterLoginCallback
                )
            )
        }
        // -1：直接以true处理登录
        -1 ->
            LoginManager.handleLogin(true, loginSuccessType, callbackForMaintenance)
        else -> { /* nothing */ }
    }
}
