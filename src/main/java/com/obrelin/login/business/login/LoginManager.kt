/*
 * Holds the SDK's login entry points as one singleton, and all shared state lives in BaseConstance
 * (token, session, user info, config). Most methods start a LoginRepository or UserRepository
 * request and pass success and failure lambdas to handleResponse. Third-party logins store the
 * caller's token in BaseConstance.user_third_token only on success, then hand the response to a
 * type-specific handler. Failures go to CallBack.sdkCallback?.loginFail, and root calls also toast
 * the message. requestUserDetail needs user_app_token and user_app_session to be set first, and
 * handleLoginType maps an integer to one of these flows.
 */
package com.obrelin.login.business.login

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.config.UserType
import com.obrelin.base.net.decomposition
import com.obrelin.base.utils.AppPrefsUtils
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.GamerCenterUtils
import com.obrelin.base.utils.ToastUtils
import com.obrelin.base.utils.VerifyUtils
import com.obrelin.login.R
import com.obrelin.login.business.common.LoginState
import com.obrelin.login.business.net.LoginRepository
import com.obrelin.login.business.net.UserRepository
import com.obrelin.login.business.net.handleResponse
import com.obrelin.login.business.ui.LoginTransferDialog
import com.obrelin.provider.common.ProviderConstant
import com.obrelin.provider.common.call.CallBack
import com.obrelin.provider.common.getSdkString
import com.obrelin.provider.common.isHaveHistoryRecord

object LoginManager {

    /**
     * 使用本地保存的 user_app_token 登录
     */
    suspend fun requestByAppToken() {
        // Handles no response here; the stored user_app_token is passed straight to checkSession.
        LoginRepository.getInstance().checkSession(BaseConstance.user_app_token)
    }

    suspend fun requestSessionF(isRoot: Boolean, aToken: String) {
        // aToken is not sent with the request; it is saved only after success, so a failed attempt
        // leaves the previous user_third_token unchanged.
        LoginRepository.getInstance()
            .loginWithGoogle().handleResponse(successResponse = {
                BaseConstance.user_third_token = aToken
                handleLoginSucceed5(it, isRoot)
            }, failedResponse = { code, message ->
                if (isRoot) {
                    // A null message becomes an empty string; only root calls toast, but loginFail
                    // fires either way.
                    ToastUtils.showShortMain(message ?: "")
                }
                CallBack.sdkCallback?.loginFail(code, message)
            })
    }

    suspend fun requestByToken(isRoot: Boolean, aToken: String) {
        LoginRepository.getInstance().checkSession(aToken)
    }


    /**
     * 拉取用户详细信息，token 或会话为空时直接回调登录失败
     */
    suspend fun requestUserDetail(loginType: UserType, isSession: Boolean? = false) {
        BaseConstance.loggerManager?.showLoggerI("getUserDetailInfo call in......loginType$loginType")
        // The token is checked before the session, so a caller with both blank gets code 1010, not
        // 1011.
        if (BaseConstance.user_app_token.isBlank()) {
            ToastUtils.showShortMain(FormatUtils.getDataErrorToast())
            CallBack.sdkCallback?.loginFail(1010, getSdkString(R.string.ds_sdk_local_service_failed))
            return
        }
        if (BaseConstance.user_app_session.isBlank()) {
            ToastUtils.showShortMain(FormatUtils.getDataErrorToast())
            CallBack.sdkCallback?.loginFail(1011, getSdkString(R.string.ds_sdk_local_service_failed))
            return
        }
        // Both local checks have passed here; on success the loginType and isSession given by the
        // caller are passed to onUserDetail unchanged.
        UserRepository.instance
            .userDetail().handleResponse(successResponse = {
                onUserDetail(it, loginType, isSession)
            }, failedResponse = { code, message ->
                BaseConstance.loggerManager?.showLoggerI("getUserDetailInfo failed......loginType$loginType,session:$isSession")
                CallBack.sdkCallback?.loginFail(code, message)
            })
    }


    /**
     * 根据登录类型选择登录方式
     */
    suspend fun handleLoginType(loginType: Int, params: Any?) {
        // 0 does nothing, 1 opens history login, 2 decides between history and Google Play, 3
        // starts guest quick registration, 4 shows the transfer dialog and 5 forces Google Play
        // login; any other value falls through with no action.
        when (loginType) {
            0 -> return
            1 ->
                LoginFlow.checkHistoryLogin()
            // 有历史记录或不展示谷歌登录时打开登录页，否则调起谷歌登录
            2 -> {
                // Only whether params is null matters; its content is never read, and null goes
                // straight to history login.
                params?.let {
                    if (isHaveHistoryRecord()) {
                        LoginFlow.checkHistoryLogin()
                    } else {
                        ProviderConstant.gpLoginManager?.init()
                        // A missing gpLoginManager makes showGPLogin() null, which is not true, so
                        // it also falls back to history login.
                        if (ProviderConstant.gpLoginManager?.showGPLogin() != true) {
                            LoginFlow.checkHistoryLogin()
                        } else {
                            ProviderConstant.gpLoginInterface?.gpLogin(true, true)
                        }
                    }
                } ?: LoginFlow.checkHistoryLogin()
            }
            3 -> {
                requestSessionECommend()
            }
            4 ->
                LoginTransferDialog.show()
            5 -> {
                // init() runs before gpLogin, matching the order used in case 2.
                ProviderConstant.gpLoginManager?.init()
                ProviderConstant.gpLoginInterface?.gpLogin(true)
            }
        }
    }


    suspend fun requestByFacebook(isRoot: Boolean, aToken: String) {
        LoginRepository.getInstance()
            .loginWithFacebook().handleResponse(successResponse = {
                BaseConstance.user_third_token = aToken
                handleLoginSucceed6(it, isRoot)
            }, failedResponse = { code, message ->
                if (isRoot) {
                    ToastUtils.showShortMain(message ?: "")
                }
                CallBack.sdkCallback?.loginFail(code, message)
            })
    }

    /**
     * Same pattern as the Google and Facebook methods, but success goes to saveSucceedDataType8.
     */
    suspend fun line(isRoot: Boolean, aToken: String) {
        LoginRepository.getInstance()
            .loginWithLine().handleResponse(successResponse = {
                BaseConstance.user_third_token = aToken
                saveSucceedDataType8(it, isRoot)
            }, failedResponse = { code, message ->
                if (isRoot) {
                    ToastUtils.showShortMain(message ?: "")
                }
                CallBack.sdkCallback?.loginFail(code, message)
            })
    }

    //获取ChannelId
    suspend fun originalToken(aToken: String) {
        // Always calls line with isRoot true, so failures are toasted.
        line(true, aToken)
    }

    /**
     * Same request and handlers as requestSessionF.
     */
    suspend fun loginSuccessShowGoogle(isRoot: Boolean, aToken: String) {
        LoginRepository.getInstance()
            .loginWithGoogle().handleResponse(successResponse = {
                BaseConstance.user_third_token = aToken
                handleLoginSucceed5(it, isRoot)
            }, failedResponse = { code, message ->
                if (isRoot) {
                    ToastUtils.showShortMain(message ?: "")
                }
                CallBack.sdkCallback?.loginFail(code, message)
            })
    }


    suspend fun loginCenter(isCenter: Boolean, account: String, password: String) {
        // Reported before the request, so the event is recorded even when the request fails.
        GamerCenterUtils.reportLoginData(11)
        // On success the session and token are stored before requestUserDetail runs, because it
        // fails with 1010 or 1011 when either is blank.
        LoginRepository.getInstance()
            .loginByTransferCode(account, password).handleResponse(successResponse = {
                BaseConstance.user_app_session = it.app_session
                BaseConstance.user_app_token = it.access_token
                requestUserDetail(UserType.TYPE_USER_NORMAL)
            }, failedResponse = { code, message ->
                CallBack.sdkCallback?.loginFail(code, message)
            })
    }

    //邮箱 账号密码登录
    suspend fun loginByAccount(isRoot: Boolean, account: String, password: String) {
        // Only the reported code depends on VerifyUtils.isMail; the same repository call is made
        // for both kinds of account.
        if (!VerifyUtils.isMail(account)) {
            GamerCenterUtils.reportLoginData(1)
        } else { //邮箱
            GamerCenterUtils.reportLoginData(3)
        }
        LoginRepository.getInstance().loginByAccount(isRoot, account, password)
    }

    suspend fun requestSessionECommend() {
        // Unlike requestSession, it reports login data before the same quick-register request.
        GamerCenterUtils.reportLoginData(4)
        LoginRepository.getInstance()
            .quickRegister().handleResponse(successResponse = {
                handleGuestCheck(it)
            }, failedResponse = { code, message ->
                CallBack.sdkCallback?.loginFail(code, message)
            })
    }

    suspend fun requestSession() {
        LoginRepository.getInstance()
            .quickRegister().handleResponse(successResponse = {
                handleGuestCheck(it)
            }, failedResponse = { code, message ->
                CallBack.sdkCallback?.loginFail(code, message)
            })
    }

    suspend fun requestWithDecomposition() {
        // The guest token response is unwrapped by decomposition and passed to
        // GuestAuthSetStatusLambda.
        UserRepository.instance.guestToken().decomposition { GuestAuthSetStatusLambda(it) }
    }

    /**
     * 初始化失败时回调失败并结束登录，成功后继续请求
     */
    suspend fun handleInitResult(succeed: Boolean, loginType: Int, params: Any?) {
        // On failure it reports initFail, shows the init error toast, fails login with 1007 and
        // clears LoginState.isIniting before returning, so no config request is made.
        if (!succeed) {
            CallBack.sdkCallback?.initFail(null, null)
            val initErrorToast = FormatUtils.getInitErrorToast()
            ToastUtils.showShort(initErrorToast)
            CallBack.sdkCallback?.loginFail(1007, initErrorToast)
            LoginState.isIniting = false
            return
        }
        // Config success carries the original loginType and params on to onRespModelReceived; on
        // failure the code and message are dropped and handleInitFailure runs.
        LoginRepository.getInstance()
            .getConfig().handleResponse(successResponse = {
                onRespModelReceived(it, loginType, params)
            }, failedResponse = { _, _ ->
                handleInitFailure()
            })
    }

    suspend fun requestByThirdPartyToken(isRoot: Boolean, aToken: String) {
        // Google Play login; success goes to handleLoginSucceed9 after the token is stored.
        LoginRepository.getInstance()
            .loginWithGooglePlay().handleResponse(successResponse = {
                BaseConstance.user_third_token = aToken
                handleLoginSucceed9(it, isRoot)
            }, failedResponse = { code, message ->
                if (isRoot) {
                    ToastUtils.showShortMain(message ?: "")
                }
                CallBack.sdkCallback?.loginFail(code, message)
            })
    }

    suspend fun loginByToken(type: Int, token: String) {
        // The caller's type is reported with the flag true, then the given token is checked rather
        // than the stored one.
        GamerCenterUtils.reportLoginData(type, true)
        LoginRepository.getInstance().checkSession(token)
    }

    /**
     * 未升级的游客按配置的天数间隔提示升级，间隔为 0 时每次都提示
     */
    fun shouldShowGuestTip(): Boolean {
        val userInfo = BaseConstance.userInfo
        // Upgraded users never see the tip; a null userInfo is treated as not upgraded.
        if (userInfo != null && userInfo.isUpgrade == 1) {
            return false
        }
        BaseConstance.respModel?.common_config?.let { commonConfig ->
            val guestUpgradeDay = commonConfig.guest_upgrade_day
            // With 0 the method returns before the timestamp is written, so no tip time is
            // recorded.
            if (guestUpgradeDay == 0) {
                return true
            }
            val lastTipTime = AppPrefsUtils.getLong("SP_KEY_GUEST_TIP_TIME")
            // The L suffix makes the product Long: 25 days is 2,160,000,000 ms, which is past
            // Int's maximum. With 3 days the limit is 259,200,000 ms, so a tip shown 2 days
            // (172,800,000 ms) ago returns false.
            if (System.currentTimeMillis() - lastTipTime > guestUpgradeDay * 86400000L) {
                AppPrefsUtils.putLong("SP_KEY_GUEST_TIP_TIME", System.currentTimeMillis())
                return true
            }
            return false
        }
        // With no config loaded the tip is always shown and no timestamp is saved.
        return true
    }

    /** 手机号一键登录 */
    suspend fun loginByPhone(token: String) {
        // Failures are normalised before onLoginFail: a null code becomes -1 and a null message
        // becomes an empty string.
        LoginRepository.getInstance()
            .loginByPhoneAuth().handleResponse(successResponse = {
                saveSucceedDataType0(it)
            }, failedResponse = { code, message ->
                onLoginFail(code ?: -1, message ?: "")
            })
    }

    suspend fun loginWithX(isRoot: Boolean, aToken: String) {
        // onDialogResultType7 sees every failure (with -1 for a null code), but code 334 never
        // reaches loginFail.
        LoginRepository.getInstance()
            .loginByX().handleResponse(successResponse = {
                BaseConstance.user_third_token = aToken
                onLoginSucceed(it, isRoot)
            }, failedResponse = { code, message ->
                onDialogResultType7(code ?: -1, aToken)
                if (code != 334) CallBack.sdkCallback?.loginFail(code, message)
            })
    }

    suspend fun loginWithWeChat(isRoot: Boolean, aToken: String) {
        // Unlike the other third-party methods, aToken is sent with the request itself; failures
        // follow the same 334 rule as loginWithX.
        LoginRepository.getInstance()
            .loginWithWeChat(aToken).handleResponse(successResponse = {
                BaseConstance.user_third_token = aToken
                saveSucceedDataType10(it, isRoot)
            }, failedResponse = { code, message ->
                onDialogResultType10(code ?: -1, aToken)
                if (code != 334) CallBack.sdkCallback?.loginFail(code, message)
            })
    }
}
