/*
 * Starts login according to LoginState.loginState. At -2 it fetches keys, passes the status to
 * LoginManager, then requests the language config for the locally stored server version and hands
 * the response to the callback. At -1 it reports success directly. serverVersionCallback casts the
 * four maps to mutable string maps and delegates to updateLanguagePacks.
 */
package com.obrelin.login.business

import com.obrelin.base.net.decomposition
import com.obrelin.base.utils.AppPrefsUtils
import com.obrelin.base.bean.LanguageConfigNew
import com.obrelin.login.business.common.LoginState
import com.obrelin.login.business.login.LoginManager
import com.obrelin.login.business.net.LoginRepository

/**
 * The four nullable maps go untouched to serverVersionCallback, while callbackForMaintenance goes
 * only to handleInitResult.
 */
suspend fun SdkManagerApi.checkAndFetchServerVersion(
    loginSuccessType: Int,
    callbackForMaintenance: Any?,
    loginCallback: Map<*, *>?,
    simpleLoginCallback: Map<*, *>?,
    emailRegisterLoginCallback: Map<*, *>?,
    nameRegisterLoginCallback: Map<*, *>?) {
    // Any state other than -2 or -1 does nothing.
    when(LoginState.loginState) {
        // -2：先检测服务器状态并处理登录，再按本地保存的版本号获取服务器版本
        -2 -> {
            val status = LoginRepository.instance.initKeys()
            // Login handling runs before the language request, so it does not wait on the language
            // pack.
            LoginManager.handleInitResult(status, loginSuccessType, callbackForMaintenance)
            // The stored version is both sent to getLanguageConfig and captured by the callback.
            var serverVersion=AppPrefsUtils.getInt("SERVER_VERSION")
            val result = LoginRepository.instance.getLanguageConfig(serverVersion)
            // Only a success handler is passed, so this function adds no failure handling.
            result.decomposition(
                successResponse = serverVersionCallback(
                    serverVersion,
                    loginCallback = loginCallback, simpleLoginCallback = simpleLoginCallback,
                    emailRegisterLoginCallback = emailRegisterLoginCallback,
                    nameRegisterLoginCallback = nameRegisterLoginCallback
                )
            )
        }
        // -1：直接以true处理登录
        -1 ->
            LoginManager.handleInitResult(true, loginSuccessType, callbackForMaintenance)
        else -> { /* nothing */ }
    }
}

/**
 * The language pack's handler: the four maps are the local Chinese, Traditional Chinese, English and
 * Japanese texts (null: no local pack yet), updated from the server's pack when its version differs
 * from [serverVersion].
 */
@Suppress("UNCHECKED_CAST")
fun serverVersionCallback(
    serverVersion: Int,
    loginCallback: Map<*, *>?,
    simpleLoginCallback: Map<*, *>?,
    emailRegisterLoginCallback: Map<*, *>?,
    nameRegisterLoginCallback: Map<*, *>?
): suspend (LanguageConfigNew) -> Unit = {
    updateLanguagePacks(
        it, serverVersion,
        loginCallback as MutableMap<String, String>?, simpleLoginCallback as MutableMap<String, String>?,
        emailRegisterLoginCallback as MutableMap<String, String>?, nameRegisterLoginCallback as MutableMap<String, String>?
    )
}
