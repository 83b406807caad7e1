/*
 * Connects a common channel middleware interface to one vendor SDK, reached through the SdkManager
 * and DSCenterManager singletons. init reads settings from initParams into private fields and
 * configures debug, theme and language on SdkManager. It initializes the SDK only when an app id
 * was given, then registers callbacks that turn SDK login, logout and pay events into
 * loginCallback, logoutCallback and userCallback calls. login picks an SDK login flow from
 * loginParams, and channelOperation dispatches extra features such as the user centre, email
 * binding and a watermark. Of the activity hooks, onActivityResult and onDestroy forward to
 * SdkManager; the rest, pay and reportUserInfo have empty bodies.
 */
package com.talletra.lyOverseas

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import com.talletra.sdk.common.business.LifeCoreBusiness
import com.talletra.sdk.common.define.LanguageEnum
import com.talletra.sdk.common.extension.AbstractCoreBusinessMiddleware
import com.talletra.sdk.common.extension.ChannelOperationMiddleware
import com.talletra.sdk.common.extension.CommonChannelListener
import com.talletra.sdk.common.extension.CoreBusinessMiddleware
import com.talletra.sdk.common.extension.LanguageChangeListener
import com.talletra.sdk.common.extension.OnConfigurationChangedMiddleware
import com.talletra.sdk.common.middle.LyType
import com.talletra.sdk.common.utils.isBoolean
import com.talletra.sdk.common.utils.isEnum
import com.talletra.sdk.common.utils.isInt
import com.talletra.sdk.common.utils.isNotNull
import com.talletra.sdk.common.utils.isString
import com.talletra.sdk.common.utils.mainThreadDispatch
import com.google.gson.Gson
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.Watermark
import com.obrelin.base.config.LanguageType
import com.obrelin.base.config.ThemeType
import com.obrelin.login.business.SdkManager
import com.obrelin.model.center.DSCenterManager
import org.json.JSONObject

open class LyChannelImpl : AbstractCoreBusinessMiddleware(), LifeCoreBusiness, CoreBusinessMiddleware, ChannelOperationMiddleware, OnConfigurationChangedMiddleware, LanguageChangeListener, CommonChannelListener {

    /**
     * Set only from LY_APP_ID in init; while it stays null, SdkManager.init is not called.
     */
    private var appId: String? = null
    /**
     * Compared in init against the ChannelConfig language strings; an unmatched value, like the
     * default, ends up as English.
     */
    private var language = ChannelConfig.LY_ENGLISH.language()
    /**
     * Handed to BaseConstance.setBackKey during init.
     */
    private var backKey = false
    private var userCenter = true
    private var guestModel = false
    private var childModel = true
    private var overSeas = false
    private var overSeasGuest = true
    private var isDark = false
    /**
     * A single switch that turns on both QA mode and SDK logging.
     */
    private var debug = false
    /**
     * Passed as the third argument of SdkManager.init; it stays "0" when LAI_GU_PACK_KEY is absent
     * or not taken as a string.
     */
    private var packKey = "0"

    /**
     * Returns "true" or "false" as text, because channelOperation hands its result back as a
     * String.
     */
    private fun isLoginHistoryEmpty(): String {
        return SdkManager.getInstance().isLoginHistoryEmpty().toString()
    }

    /**
     * Reports through channelOperationCallback under LY_GET_BIND_RESULT rather than by return
     * value. When the check yields true, Gson produces {"code":"0","msg":""}. Otherwise the bind
     * dialog opens, and its string result is sent with code "1".
     */
    private fun showBind() {
        DSCenterManager.getInstance().checkBindEmail(true) {
            if (it) {
                userCallback?.channelOperationCallback(
                    "LY_GET_BIND_RESULT",
                    Gson().toJson(
                        mapOf(
                            "code" to "0",
                            "msg" to ""
                        )
                    )
                )

            } else {
                DSCenterManager.getInstance()
                    .showBindEmail {
                        userCallback?.channelOperationCallback(
                            "LY_GET_BIND_RESULT",
                            Gson().toJson(
                                mapOf(
                                    "code" to "1",
                                    "msg" to it
                                )
                            )
                        )
                    }
            }
        }
    }

    private fun showUserCenter() {
        DSCenterManager.getInstance().showUserCenter()
    }

    /**
     * Both settings are optional. A colour that Color.parseColor rejects, for example "blue-ish",
     * throws inside runCatching and is dropped, but the watermark is still shown. A value such as
     * "#80FF0000" sets a translucent red. Params that are not a Map show nothing.
     */
    private fun showWaterMark(params: Any?) {
        if (params != null && params is Map<*, *>) {
            var color: String? = null
            var fontSize: Int? = null

            // fontSize is only assigned if both checks run their lambdas; otherwise it stays null
            // and setTextSize is skipped.
            params["LY_WATER_MARK_FONT_SIZE"].isNotNull("LY_WATER_MARK_FONT_SIZE") {
                it.isInt("LY_WATER_MARK_FONT_SIZE") { size ->
                    fontSize = size
                }
            }

            params["LY_WATER_MARK_COLOR"].isNotNull("LY_WATER_MARK_COLOR") {
                it.isString("LY_WATER_MARK_COLOR") { _color ->
                    color = _color
                }
            }

            // Inside apply, this is the activity, which is the context given to show.
            activity.apply {
                color?.let {
                    runCatching { Color.parseColor(it) }.getOrNull()?.let { parsed -> Watermark.getInstance().setTextColor(parsed) }
                }

                fontSize?.let {
                    Watermark.getInstance().setTextSize(it.toFloat())
                }
                Watermark.getInstance().show(this)
            }

        }
    }

    override fun channelExit() {
        // The SDK exit call is dispatched onto the main thread of the activity.
        mainThreadDispatch(activity) {
            SdkManager.getInstance().exit()
        }
    }

    /**
     * Returns "" for every operation except LY_IS_LOGIN_HISTORY_EMPTY. An operation that matches
     * no branch, or that isEnum does not accept, does nothing. Bind results arrive later through
     * channelOperationCallback.
     */
    override fun channelOperation(operation: Any, params: Any?): String {
        var callback = ""
        operation.isEnum { enum ->
            when {
                enum == ChannelFun.LY_SHOW_USER_CENTER -> showUserCenter()
                enum == ChannelFun.LY_BIND_EMAIL -> showBind()
                enum == ChannelFun.LY_SHOW_WATER_MARK -> showWaterMark(params)
                enum == ChannelFun.LY_IS_LOGIN_HISTORY_EMPTY -> callback = isLoginHistoryEmpty()
                enum == ChannelFun.LY_GAME_BIND -> SdkManager.getInstance().gameCheckBind()
            }
        }
        return callback
    }

    override fun common(params: Any?) {
        // params is ignored; the guest pay login always runs on the main thread.
        mainThreadDispatch(activity) {
            SdkManager.getInstance().guestPayLogin()
        }
    }

    /**
     * Passes configuration changes straight to the SDK.
     */
    override fun config(configuration: Configuration) {
        SdkManager.getInstance().onApplicationChanged(configuration)
    }

    /**
     * Works in this order: parse initParams, set debug flags, initialize with the app id, set
     * theme and language, apply the back key, and register result callbacks. Success is reported
     * to initCallback and userCallback at the end whether or not an app id was found.
     */
    override fun init() {
        initParams?.let {
            if (it is Map<*, *>) {
                // Unlike the keys below, which use ?. so that an absent key keeps the field's
                // default, the app id goes through isNotNull.
                it["LY_APP_ID"].isNotNull("LY_APP_ID") {
                    it.isString("LY_APP_ID") { id ->
                        appId = id
                    }
                }

                it["LY_LANGUAGE_TYPE"]?.isString("LY_LANGUAGE_TYPE") { lge ->
                    language = lge
                }

                it["LY_DEBUG"]?.isBoolean("LY_DEBUG") { debugMode ->
                    debug = debugMode
                }

                it["LY_THEME_DARK"]?.isBoolean("LY_THEME_DARK") { dark ->
                    isDark = dark
                }

                it["LY_BACK_KEY"]?.isBoolean("LY_BACK_KEY") { key ->
                    backKey = key
                }

                it["LY_USER_CENTER"]?.isBoolean("LY_USER_CENTER") { center ->
                    userCenter = center
                }
                it["LY_GUEST_ENABLE"]?.isBoolean("LY_GUEST_ENABLE") { guest ->
                    guestModel = guest
                }
                it["LY_CHILD_ENABLE"]?.isBoolean("LY_CHILD_ENABLE") { child ->
                    childModel = child
                }
                it["LY_OVER_SEAS"]?.isBoolean("LY_OVER_SEAS") { seas ->
                    overSeas = seas
                }
                it["LY_OVER_SEAS_GUEST"]?.isBoolean("LY_OVER_SEAS_GUEST") { guest ->
                    overSeasGuest = guest
                }

                it["LAI_GU_PACK_KEY"]?.isString("LAI_GU_PACK_KEY") { key ->
                    packKey = key
                }

            }
        }

        SdkManager.getInstance().apply {
            isQA(debug)
            isShowLog(debug)
        }

        appId?.let {
            SdkManager.getInstance().init(activity, it, packKey)
        }

        if (isDark) {
            SdkManager.getInstance().setSDKTheme(ThemeType.Dark);
        } else {
            SdkManager.getInstance().setSDKTheme(ThemeType.White);
        }

        // For example, a LY_LANGUAGE_TYPE equal to ChannelConfig.LY_JAPANESE.language() selects
        // JAPANESE; any string outside the four known values falls to ENGLISH.
        when (language) {
            ChannelConfig.LY_CHINESE.language() -> {
                SdkManager.getInstance().setLanguage(LanguageType.CHINESE)
            }
            ChannelConfig.LY_ENGLISH.language() -> {
                SdkManager.getInstance().setLanguage(LanguageType.ENGLISH)
            }
            ChannelConfig.LY_JAPANESE.language() -> {
                SdkManager.getInstance().setLanguage(LanguageType.JAPANESE)
            }
            ChannelConfig.LY_TRADITIONAL_CHINESE.language() -> {
                SdkManager.getInstance().setLanguage(LanguageType.TRADITIONAL_CHINESE)
            }
            else -> {
                SdkManager.getInstance().setLanguage(LanguageType.ENGLISH)
            }
        }

        BaseConstance.setBackKey(backKey)

        SdkManager.getInstance().setCallback {

            // A null session becomes "", so the game always receives {"session":...}, tagged with
            // the channel name "longyuan" and a null third argument.
            loginSuccess { _, session ->
                val jsonObject = JSONObject()
                jsonObject.put("session", session ?: "")
                loginCallback?.loginSucceed(
                    "longyuan",
                    jsonObject.toString(),
                    null
                )
            }

            loginFail { code, msg ->
                // code 1002 is forwarded as a cancelled login
                if (code == null || code != 1002) {
                    // A null code is also treated as a failure, not as a cancel.
                    loginCallback?.loginFail(code, msg)
                } else {
                    loginCallback?.loginCancel()
                }

            }

            logout { code ->
                // code 1205 is forwarded as an exit, anything else as a logout
                // A logout asked for through channelLogout is reported (and its session cleared) by
                // LoginCore; one started inside the SDK goes to the game directly.
                if (code == null || code != 1205) {
                    // When logoutCallback is null, the call falls through to
                    // userCallback.logoutSucceed with LyType.COMMAND. Clearing the field
                    // afterwards means a pending request is reported once.
                    logoutCallback?.exitSuccess() ?: userCallback?.logoutSucceed(LyType.COMMAND)
                    logoutCallback = null
                } else {
                    // Code 1205 asks the game to exit instead of logging out.
                    userCallback?.exit()
                }

            }

            paySuccess {
                // No payment details are passed on; the game gets null.
                userCallback?.paySuccess(null)
            }

            payCancel {
                userCallback?.payCancel()
            }

            payFail { code, error ->
                userCallback?.payFail(code, error)
            }
        }
        initCallback?.succeed()
        userCallback?.initSucceed()
    }

    /**
     * Uses the same mapping as init but starts from LanguageEnum, and leaves the language field
     * unchanged. Any enum constant outside the four listed falls back to English.
     */
    override fun languageChange(languageEnum: LanguageEnum) {
        when (languageEnum) {
            LanguageEnum.CHINESE -> {
                SdkManager.getInstance().setLanguage(LanguageType.CHINESE)
            }
            LanguageEnum.ENGLISH -> {
                SdkManager.getInstance().setLanguage(LanguageType.ENGLISH)
            }
            LanguageEnum.JAPANESE -> {
                SdkManager.getInstance().setLanguage(LanguageType.JAPANESE)
            }
            LanguageEnum.TRADITIONAL_CHINESE -> {
                SdkManager.getInstance().setLanguage(LanguageType.TRADITIONAL_CHINESE)
            }
            else -> {
                SdkManager.getInstance().setLanguage(LanguageType.ENGLISH)
            }
        }
    }

    override fun login() {

        // A String selects the flow: "LY_LOGIN_AUTO_GP" calls login(true), and any other string, a
        // non-string or null uses the plain login().
        loginParams.let {
            if (it is String) {
                when (it) {
                    "LY_LOGIN_THIRD_BIND" -> {
                        SdkManager.getInstance().openThirdLogin()
                    }
                    "LY_LOGIN_GOOGLE_PLAY" -> {
                        SdkManager.getInstance().googlePlayLogin()
                    }
                    "LY_LOGIN_AUTO_GP" -> {
                        SdkManager.getInstance().login(true)
                    }
                    else -> {
                        SdkManager.getInstance().login()
                    }
                }
            } else {
                SdkManager.getInstance().login()
            }

        }
    }

    /**
     * The outcome comes back through the logout handler registered in init.
     */
    override fun logout() {
        SdkManager.getInstance().logout()
    }

    override fun pay() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {

    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // All three values go to the SDK unchanged, for every request code.
        SdkManager.getInstance().onActivityResult(requestCode, resultCode, data)
    }

    override fun onNewIntent(intent: Intent?) {

    }

    override fun onStart() {

    }

    override fun onResume() {

    }

    override fun onPause() {

    }

    override fun onStop() {

    }

    override fun onDestroy() {
        // The only lifecycle teardown this class forwards to the SDK.
        SdkManager.getInstance().onDestroy()
    }

    override fun onRestart() {
    }

    override fun reportUserInfo(params: Any?) {
    }
}
