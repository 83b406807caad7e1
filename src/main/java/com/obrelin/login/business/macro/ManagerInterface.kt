/*
 * Declares the contract a login manager fulfils: setup through init and the theme, language, app
 * id, pack key, log and QA setters; forwarding of Activity lifecycle, configuration,
 * activity-result and new-intent events; the login, guest, third-party and Google Play entry
 * points; and callback registration.
 */
package com.obrelin.login.business.macro

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration

import com.obrelin.base.config.LanguageType
import com.obrelin.base.config.ThemeType
import com.obrelin.provider.common.call.LyCallbackDsl

interface ManagerInterface {
    /**
     * Takes the host Activity together with the same app id and pack key values that setAppId and
     * setPackKey accept one at a time.
     */
    fun init(activity: Activity,appId: String, pack_key: String)

    fun setSDKTheme(themeType: ThemeType)

    fun setLanguage(languageType: LanguageType)

    fun setAppId(appId: String)

    fun setPackKey(pack_key: String)

    fun isShowLog(isLog: Boolean)

    fun isQA(isQA: Boolean)

    fun onResume()

    fun onPause()

    fun onApplicationChanged(configuration: Configuration)

    fun onDestroy()

    fun logout()

    fun login()

    /**
     * Untyped overload of login; which argument types are accepted is left to each implementation.
     */
    fun login(params: Any)

    /**
     * The lambda runs with LyCallbackDsl as its receiver, so callers configure callbacks in DSL
     * style.
     */
    fun setCallback(init: LyCallbackDsl.() -> Unit)

    fun isLoginHistoryEmpty(): Boolean

    fun isEnableGuestPay(): Boolean

    fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    )

    fun onNewIntent(intent: Intent)

    fun loginDirectlyWithTourist()

    fun googlePlayLogin()

    fun openThirdLogin()

    fun guestPayLogin()

    fun exit()

    fun gameCheckBind()
}
