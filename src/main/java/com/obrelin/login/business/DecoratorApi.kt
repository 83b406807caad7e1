/*
 * Validates SDK state before passing calls to a wrapped ManagerInterface, and stores the app id,
 * activity and pack_key in the shared BaseConstance holder. init must run first: login reads that
 * holder and throws when the app id is blank or the activity is missing or destroyed. setAppId and
 * setPackKey reuse the stored values to run init again. Most other calls forward unchanged and do
 * nothing when the wrapped manager is null.
 */
package com.obrelin.login.business

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.config.LanguageType
import com.obrelin.base.config.ThemeType
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.LYSDKUtils
import com.obrelin.base.utils.ToastUtils
import com.obrelin.login.business.common.LoginState
import com.obrelin.login.business.common.PlayTimeManager
import com.obrelin.login.business.macro.DecoratorShape
import com.obrelin.login.business.macro.ManagerInterface
import com.obrelin.provider.common.ProviderConstant
import com.obrelin.provider.common.call.CallBack
import com.obrelin.provider.common.call.LyCallbackDsl
import com.obrelin.wb.util.LYSDKLayoutTool

/**
 * api接口
 */
class DecoratorApi(managerInterface: ManagerInterface) : DecoratorShape(managerInterface) {
    override fun login() {
        // Precondition: init has stored a non-blank appId and a live activity; otherwise this
        // throws instead of reporting through the callback.
        if (BaseConstance.appId.isNullOrBlank() || BaseConstance.activity == null || BaseConstance.activity?.isDestroyed == true) {
            throw  IllegalStateException("Please select init method for initialization")
        }
        // With no network, the user sees a short toast and the SDK callback gets loginFail with
        // code 1000 and the same message; the manager is never reached.
        if (!LYSDKUtils.isNetWorkAvailable(BaseConstance.activity)) {
            val netErrorToast = FormatUtils.netErrorToast
            ToastUtils.showShort(netErrorToast)
            CallBack.sdkCallback?.loginFail(1000, netErrorToast)
            return
        }
        managerInterface?.login()
    }

    /**
     * Same checks as login(), then params go to the manager unchanged.
     */
    override fun login(params: Any) {
        if (BaseConstance.appId.isNullOrBlank() || BaseConstance.activity == null || BaseConstance.activity?.isDestroyed == true) {
            throw  IllegalStateException("Please select init method for initialization")
        }
        if (!LYSDKUtils.isNetWorkAvailable(BaseConstance.activity)) {
            val netErrorToast = FormatUtils.netErrorToast
            ToastUtils.showShort(netErrorToast)
            CallBack.sdkCallback?.loginFail(1000, netErrorToast)
            return
        }
        managerInterface?.login(params)
    }

    override fun init(activity: Activity, appId: String, pack_key: String) {
        // Fails fast with NullPointerException on a blank appId or destroyed activity, before any
        // global state is written.
        if (appId.isBlank() || activity.isDestroyed) {
            throw  NullPointerException("Please pass the correct appId and activity")
        }
        ProviderConstant.initConfig()
        // Globals are written before delegating, so they are already set when the manager's init
        // runs.
        activity.setTheme(BaseConstance.theme)
        BaseConstance.appId = appId
        BaseConstance.activity = activity
        BaseConstance.sid = pack_key
        LYSDKLayoutTool.m()
        managerInterface?.init(activity, appId, pack_key)
    }

    override fun setAppId(appId: String) {
        BaseConstance.appId = appId
        // Reruns the whole init with the stored activity and pack_key; throws NullPointerException
        // if no activity was stored yet.
        init(BaseConstance.activity!!, BaseConstance.appId!!, BaseConstance.sid)
    }

    override fun setPackKey(pack_key: String) {
        BaseConstance.sid = pack_key
        // Same rerun; here appId!! throws if init never stored an app id.
        init(BaseConstance.activity!!, BaseConstance.appId!!, BaseConstance.sid)
    }

    override fun setCallback(init: LyCallbackDsl.() -> Unit) {
        managerInterface?.setCallback(init)
    }


    override fun logout() {
        // Local session state is cleared before the manager logs out.
        PlayTimeManager.stopTimer()
        LoginState.clearLoginState()
        managerInterface?.logout()
    }

    override fun exit() {
        managerInterface?.exit()
    }

    /**
     * Without a wrapped manager, both queries answer false.
     */
    override fun isEnableGuestPay(): Boolean = managerInterface?.isEnableGuestPay() ?: false

    override fun isLoginHistoryEmpty(): Boolean = managerInterface?.isLoginHistoryEmpty() ?: false

    override fun loginDirectlyWithTourist() {
        managerInterface?.loginDirectlyWithTourist()
    }

    override fun guestPayLogin() {
        managerInterface?.guestPayLogin()
    }

    override fun openThirdLogin() {
        managerInterface?.openThirdLogin()
    }

    override fun onNewIntent(intent: Intent) {
        managerInterface?.onNewIntent(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        managerInterface?.onActivityResult(requestCode, resultCode, data)
    }

    override fun isShowLog(isLog: Boolean) {
        managerInterface?.isShowLog(isLog)
    }


    override fun onResume() {
        managerInterface?.onResume()
    }

    override fun onPause() {
        managerInterface?.onPause()
    }

    override fun onDestroy() {
        managerInterface?.onDestroy()
    }

    override fun onApplicationChanged(configuration: Configuration) {
        managerInterface?.onApplicationChanged(configuration)
    }

    override fun googlePlayLogin() {
        managerInterface?.googlePlayLogin()
    }

    override fun setSDKTheme(themeType: ThemeType) {
        managerInterface?.setSDKTheme(themeType)
    }

    override fun isQA(isQA: Boolean) {
        managerInterface?.isQA(isQA)
    }

    override fun gameCheckBind() {
        managerInterface?.gameCheckBind()
    }

    override fun setLanguage(languageType: LanguageType) {
        managerInterface?.setLanguage(languageType)
    }

}
