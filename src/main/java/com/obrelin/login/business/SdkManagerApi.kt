/*
 * Connects the SDK's public calls to the login flows. init installs the provider hooks before
 * launching its main-thread job, so any third-party login started later has a handler. The job
 * runs the server version and config check, then the server-time sync, in that order. Each login
 * entry point launches handleLoginEvent with its own mode number. Theme, language, logging and QA
 * settings are written into BaseConstance or ProviderConstant, where dialogs and requests read
 * them.
 */
package com.obrelin.login.business

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.BaseCoroutineScope
import com.obrelin.base.common.cleanLoginCoroutineScope
import com.obrelin.base.common.lyLaunch
import com.obrelin.base.config.LanguageType
import com.obrelin.base.config.ThemeType
import com.obrelin.base.utils.LanguageUtils
import com.obrelin.login.business.login.LoginFlow
import com.obrelin.login.business.login.SyncTimeLambda
import com.obrelin.login.business.login.LoginManager
import com.obrelin.login.business.macro.ManagerInterface
import com.obrelin.login.business.net.LoginRepository
import com.obrelin.login.business.net.handleResponse
import com.obrelin.login.business.ui.LoginTransferDialog
import com.obrelin.login.business.ui.ThirdBindDialog
import com.obrelin.login.business.ui.ly_ds_login31
import com.obrelin.login.business.ui.ExitDialog
import com.obrelin.provider.common.ProviderConstant
import com.obrelin.provider.common.call.CallBack
import com.obrelin.provider.common.call.DSFbLoginInterface
import com.obrelin.provider.common.call.DSGPLoginInterface
import com.obrelin.provider.common.call.DSGoogleLoginInterface
import com.obrelin.provider.common.call.DSLineLoginInterface
import com.obrelin.provider.common.call.DSPhoneLoginInterface
import com.obrelin.provider.common.call.DSWXLoginInterface
import com.obrelin.provider.common.call.DSXLoginInterface
import com.obrelin.provider.common.call.LyCallbackDsl
import com.obrelin.provider.common.call.LyInnerCallBack
import com.obrelin.provider.common.isGuest
import com.obrelin.provider.common.isHaveHistoryRecord
import com.obrelin.provider.common.loadLoggerManager
import com.obrelin.resource.ServerConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * The ManagerInterface behind SdkManager: DecoratorApi checks appId, activity and the network,
 * then hands on here. init registers the provider's login hooks (the third-party managers report
 * their token back through them) and runs the init job; login opens the page the login type asks
 * for (LoginManager.handleLoginType through handleLoginEvent).
 */
class SdkManagerApi : ManagerInterface, CoroutineScope by BaseCoroutineScope() {

    /**
     * Calling init again replaces every hook object in ProviderConstant and starts another config
     * check and time sync.
     */
    override fun init(activity: Activity, appId: String, pack_key: String) {
        registerHooks()
        lyLaunch(Dispatchers.Main) {
            // Keys, then the config request reports init success or failure (type 0 opens no page),
            // then the language pack updates the local texts.
            checkAndFetchServerVersion(0, null, languageMap(LanguageType.CHINESE), languageMap(LanguageType.TRADITIONAL_CHINESE),
                languageMap(LanguageType.ENGLISH), languageMap(LanguageType.JAPANESE))
            // Runs only after checkAndFetchServerVersion returns in the same coroutine. The
            // server-time response reaches SyncTimeLambda only on success.
            LoginRepository.instance.getServerTime().handleResponse(successResponse = SyncTimeLambda)
        }
    }

    /**
     * May give null, per its return type, and the four language maps are all loaded before the
     * request starts.
     */
    private fun languageMap(type: LanguageType): Map<*, *>? = LanguageUtils.loadLanguage(type)

    override fun setSDKTheme(themeType: ThemeType) {
        // Any theme other than Dark maps to the white theme. BaseDialog reads the stored value in
        // onCreateView, and the current activity is themed at once.
        BaseConstance.theme = if (themeType == ThemeType.Dark) ServerConfig.themeDark else ServerConfig.themeWhite
        BaseConstance.activity?.setTheme(BaseConstance.theme)
    }

    override fun setLanguage(languageType: LanguageType) {
        // Stored first so onApplicationChanged reapplies this language after configuration
        // changes.
        BaseConstance.currentLanguage = languageType
        LanguageUtils.setSDKLanguage(BaseConstance.activity, languageType)
    }

    // DecoratorApi stores these and re-runs init.
    override fun setAppId(appId: String) {}

    override fun setPackKey(pack_key: String) {}

    override fun isShowLog(isLog: Boolean) {
        // Turning logging off drops the logger by setting the field to null.
        BaseConstance.loggerManager = if (isLog) loadLoggerManager() else null
    }

    override fun isQA(isQA: Boolean) {
        ProviderConstant.isQA = isQA
    }

    override fun onResume() {}

    override fun onPause() {}

    override fun onApplicationChanged(configuration: Configuration) {
        // currentLanguage has a non-null type, so the stored language is reapplied on every
        // configuration change.
        BaseConstance.currentLanguage?.let { LanguageUtils.setSDKLanguage(BaseConstance.activity, it) }
    }

    override fun onDestroy() {
        // This object's own scope is not cancelled here, so later calls on it still launch.
        cleanLoginCoroutineScope()
    }

    override fun logout() {
        // Reports LOGOUT_1200 straight to the callback, with no dialog or server request.
        CallBack.sdkCallback?.logout(ProviderConstant.LOGOUT_1200)
    }

    /**
     * login, login(params), loginDirectlyWithTourist and googlePlayLogin differ only in the mode
     * number passed to handleLoginEvent (1, 2, 3, 5). Only mode 2 forwards params.
     */
    override fun login() {
        lyLaunch(Dispatchers.Main) { handleLoginEvent(1, null) }
    }

    override fun login(params: Any) {
        // Auto-login: the history page, or Google Play Games when there is no history.
        lyLaunch(Dispatchers.Main) { handleLoginEvent(2, params) }
    }

    override fun setCallback(init: LyCallbackDsl.() -> Unit) {
        CallBack.sdkCallback = LyCallbackDsl().apply(init)
    }

    override fun isLoginHistoryEmpty(): Boolean = !isHaveHistoryRecord()

    /**
     * False while there is no server config yet (respModel or common_config null), or when
     * guest_pay is anything but 1.
     */
    override fun isEnableGuestPay(): Boolean = BaseConstance.respModel?.common_config?.guest_pay == 1

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Each result is offered to both the fb and line managers, and a manager that is null
        // skips its call.
        ProviderConstant.fbLoginManager?.onActivityResult(requestCode, resultCode, data)
        ProviderConstant.lineLoginManager?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onNewIntent(intent: Intent) {
        // Only the x and wx managers receive new intents.
        ProviderConstant.xLoginManager?.onNewIntent(intent)
        ProviderConstant.wxLoginManager?.onNewIntent(intent)
    }

    override fun loginDirectlyWithTourist() {
        lyLaunch(Dispatchers.Main) { handleLoginEvent(3, null) }
    }

    override fun googlePlayLogin() {
        lyLaunch(Dispatchers.Main) { handleLoginEvent(5, null) }
    }

    override fun openThirdLogin() {
        // Shows the third-party login page directly, without going through handleLoginEvent.
        ly_ds_login31.show()
    }

    override fun guestPayLogin() {
        // After a payment: a guest, with guest pay enabled, is asked to upgrade the account.
        if (isEnableGuestPay() && isGuest()) ProviderConstant.innerCallBack?.showGuestUpgrade()
    }

    override fun exit() {
        // Logout is reported only if the user confirms in that dialog, with code 1205.
        ExitDialog.ly_ds_login2()
    }

    override fun gameCheckBind() {
        // Non-guests get nothing, and a guest reaches ThirdBindDialog through
        // innerCallBack.showGuestBind.
        if (isGuest()) ProviderConstant.innerCallBack?.showGuestBind()
    }

    /**
     * Hands a third-party manager's result on, on the main thread (a manager may answer on its own,
     * as Credential Manager's executor does): its token-login code goes to [onToken] in the login
     * scope, any other code is a login failure.
     */
    private fun tokenResult(okCode: Int, onToken: suspend (String) -> Unit): (Int?, String?) -> Unit = { code, content ->
        lyLaunch(Dispatchers.Main) {
            // A null content becomes an empty token, and a null code never equals okCode. For
            // example, (null, "x") is reported as loginFail(null, "x").
            if (code == okCode) onToken(content.orEmpty()) else CallBack.sdkCallback?.loginFail(code, content)
        }
    }

    private fun registerHooks() {
        // Captured so the object expressions below pass this SdkManagerApi, not the anonymous
        // interface object, to the x, line and wx flows.
        val api = this
        ProviderConstant.phoneLoginInterface = object : DSPhoneLoginInterface {
            override fun phoneLogin(isRoot: Boolean) {
                // Without a phone manager nothing opens. The token is read from the manager when
                // the OK code arrives, and the callback's content is ignored.
                val manager = ProviderConstant.phoneLoginManager ?: return
                manager.showLogin(tokenResult(ProviderConstant.PHONE_LOGIN_TOKEN_LOGIN) { thirdLogin0(manager.getAliToken()) })
            }
        }
        ProviderConstant.googleLoginInterface = object : DSGoogleLoginInterface {
            override fun googleLogin(isRoot: Boolean, isCenter: Boolean?) {
                // The google, fb and gp flows bind with isCenter and isRoot, and a null manager
                // silently drops the request.
                ProviderConstant.googleLoginManager?.showLogin(tokenResult(ProviderConstant.GOOGLE_LOGIN_TOKEN_LOGIN) { bindThirdParty5(isCenter, it, isRoot) })
            }
        }
        ProviderConstant.fbLoginInterface = object : DSFbLoginInterface {
            override fun fbLogin(isRoot: Boolean, isCenter: Boolean?) {
                ProviderConstant.fbLoginManager?.showLogin(tokenResult(ProviderConstant.FB_LOGIN_TOKEN_LOGIN) { bindThirdParty6(isCenter, it, isRoot) })
            }
        }
        ProviderConstant.gpLoginInterface = object : DSGPLoginInterface {
            override fun gpLogin(isRoot: Boolean, isFirst: Boolean?, isCenter: Boolean?) {
                ProviderConstant.gpLoginManager?.showLogin(tokenResult(ProviderConstant.GP_LOGIN_TOKEN_LOGIN) { bindThirdParty9(isCenter, it, isRoot) })
            }
        }
        ProviderConstant.xLoginInterface = object : DSXLoginInterface {
            override fun xLogin(isRoot: Boolean, isCenter: Boolean?) {
                // The x, line and wx flows also receive api, and each goes through a login-or-bind
                // call.
                ProviderConstant.xLoginManager?.showLogin(tokenResult(ProviderConstant.X_LOGIN_TOKEN_LOGIN) { thirdLoginOrBind7(isCenter, api, it, isRoot) })
            }
        }
        ProviderConstant.lineLoginInterface = object : DSLineLoginInterface {
            override fun lineLogin(isRoot: Boolean, isCenter: Boolean?) {
                ProviderConstant.lineLoginManager?.showLogin(tokenResult(ProviderConstant.LINE_LOGIN_TOKEN_LOGIN) { thirdLoginOrBind8(isCenter, api, it, isRoot) })
            }
        }
        ProviderConstant.wxLoginInterface = object : DSWXLoginInterface {
            override fun wxLogin(isRoot: Boolean, isCenter: Boolean?) {
                ProviderConstant.wxLoginManager?.showLogin(tokenResult(ProviderConstant.WX_LOGIN_TOKEN_LOGIN) { thirdLoginOrBind10(isCenter, api, it, isRoot) })
            }
        }
        ProviderConstant.innerCallBack = object : LyInnerCallBack {
            override fun showGuestBind() = ThirdBindDialog.show()

            // The user center bound the guest: log in again as that account.
            override fun guestBind(type: Int, name: String) {
                // type and name are ignored, and the account is simply logged in again as a normal
                // user.
                lyLaunch(Dispatchers.Main) { loginAsNormalUser() }
            }

            // errno 109 (ResponseHandling): the server clock moved; sync the offset again.
            override fun updateTime() {
                // Same sync as the end of init, launched on its own, so it runs on demand without
                // repeating the config check.
                lyLaunch(Dispatchers.Main) { LoginRepository.instance.getServerTime().handleResponse(successResponse = SyncTimeLambda) }
            }

            override fun transferLogin() = LoginTransferDialog.show()

            override fun showGuestUpgrade() = LoginFlow.showLoginDialog(isCenter = true)
        }
    }
}
