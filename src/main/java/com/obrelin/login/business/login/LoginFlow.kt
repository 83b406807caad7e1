/*
 * Runs the post-login chain and picks which login screen to open. checkRealName hands a forced,
 * verified account to checkTimeLimit, and every other path goes to checkBindPhone, which ends in
 * loginSuccess. All decisions read shared global state in BaseConstance (respModel config,
 * userInfo, userType), and results are written to BaseConstance and LoginState. The suspend checks
 * await LoginRepository calls and continue inside handleResponse callbacks. On a failed check the
 * code closes all dialogs and calls openMainLogin, so the flow restarts from the entry screens.
 */
package com.obrelin.login.business.login

import androidx.core.os.bundleOf
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.DialogManager
import com.obrelin.base.config.UserType
import com.obrelin.base.utils.AppPrefsUtils
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.GamerCenterUtils
import com.obrelin.base.utils.ToastUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.login.R
import com.obrelin.login.business.bean.GuestPlayTime
import com.obrelin.login.business.common.AgreementHelper
import com.obrelin.login.business.common.LoginState
import com.obrelin.login.business.common.PlayTimeManager
import com.obrelin.login.business.common.ReportTimer
import com.obrelin.login.business.net.LoginRepository
import com.obrelin.login.business.net.handleResponse
import com.obrelin.login.business.ui.AutoLoginDialog
import com.obrelin.login.business.ui.BindPhoneDialog
import com.obrelin.login.business.ui.EmailFirstLoginDialog
import com.obrelin.login.business.ui.GuestHaveAccountTipDialog
import com.obrelin.login.business.ui.GuestTipDialog
import com.obrelin.login.business.ui.GuestUpgradeMailDialog
import com.obrelin.login.business.ui.LoginHistoryDialog
import com.obrelin.login.business.ui.GuestUpgradePhoneDialog
import com.obrelin.login.business.ui.ly_ds_login25
import com.obrelin.login.business.ui.ly_ds_login29
import com.obrelin.provider.common.ProviderConstant
import com.obrelin.provider.common.call.CallBack
import com.obrelin.provider.common.getSdkString
import com.obrelin.provider.common.historyData
import com.obrelin.provider.common.isGuestUpdateLogin
import com.obrelin.provider.common.isHaveHistoryRecord
import com.obrelin.provider.common.isPhoneConfig
import java.util.Calendar

/**
 * 串联的登录后流程
 *
 * 实名认证检查 → 防沉迷检查 → 绑定手机检查 → 登录成功回调。
 * 任一环节失败会跳回登录入口或终止流程。
 */
object LoginFlow {

    /** 登录入口：有登录历史时打开历史登录页，否则开始登录。 */
    fun openMainLogin() {
        if (isHaveHistoryRecord) {
            LoginHistoryDialog.show()
        } else {
            // IS_HISTORY_TO_LOGIN is cleared before startLogin when there is no history;
            // checkHistoryLogin does the same in its no-history branch.
            AppPrefsUtils.putBoolean("IS_HISTORY_TO_LOGIN", false)
            startLogin()
        }
    }

    /** 根据配置决定显示手机号登录页还是账号登录页。 */
    fun showLoginPage() {
        // Same choice as the history branch of startLogin, but it never initialises or tries the
        // phone one-tap login.
        if (isPhoneConfig) {
            ly_ds_login29.ly_ds_login2(null)
        } else {
            EmailFirstLoginDialog.show()
        }
    }

    /**
     * 存在登录历史时的处理逻辑
     * 1 无历史记录 → 开始登录
     * 2 切换账号 → 历史登录页
     * 3 上次登录的账号保存了密码或 token 且未修改密码 → 直接用该账号登录，否则进历史登录页
     */
    fun checkHistoryLogin() {
        if (!isHaveHistoryRecord) {
            AppPrefsUtils.putBoolean("IS_HISTORY_TO_LOGIN", false)
            startLogin()
            return
        }
        // If the history list or its first entry is null, the method returns without showing any
        // page, so the flow stops here.
        val histories = historyData ?: return
        val lastUser = histories[0] ?: return

        // Branch order matters. An account exchange always opens the history page, even when the
        // last user could auto-login.
        when {
            BaseConstance.isExchangeUser -> LoginHistoryDialog.show()
            lastUser.isLastLogin &&
                (lastUser.password.isNotBlank() || lastUser.token.isNotBlank()) &&
                !BaseConstance.isChangePwd -> AutoLoginDialog.show()
            else -> {
                LoginHistoryDialog.show()
                // isChangePwd is reset only on this path. The auto-login branch needs it false, so
                // after a password change one visit to the history page is forced before
                // auto-login is possible again.
                BaseConstance.isChangePwd = false
            }
        }
    }
    // 手机号登录组件只初始化一次
    private var phoneLoginInited = false
    /**
     * 开始登录
     * 有登录历史时打开登录页；没有时，手机号配置下优先使用手机号一键登录，不可用时打开手机号登录页
     */
    fun startLogin() {
        // The flag lives in this singleton for the whole process and is never reset, so the phone
        // login manager's init runs at most once. If the manager is null on the first call, the
        // flag is still set and init is never retried.
        if (!phoneLoginInited){
            ProviderConstant.phoneLoginManager?.init()
            phoneLoginInited = true
        }
        if (isHaveHistoryRecord) {
            if (isPhoneConfig) {
                ly_ds_login29.ly_ds_login2(null)
            } else {
                EmailFirstLoginDialog.show()
            }
        } else {
            if (isPhoneConfig) {
                // The check compares to false, so a null manager gives null and falls through to
                // the phone login page. The one-tap login is tried only when a manager exists and
                // isNotUseLogin returns false.
                if (ProviderConstant.phoneLoginManager?.isNotUseLogin() == false) {
                    ProviderConstant.phoneLoginInterface?.phoneLogin(true)
                } else {
                    ly_ds_login29.ly_ds_login2(null)
                }
            } else {
                EmailFirstLoginDialog.show()
            }
        }
    }
    /** 检查强制实名认证。 */
    suspend fun checkRealName(isSession: Boolean?) {
        // 游客模式跳过实名认证，直接跳绑定手机号/登录成功提示
        if (BaseConstance.userType == UserType.TYPE_USER_GUEST) {
            // Guests skip both the real-name check and the minor time-limit check.
            checkBindPhone(isSession)
            return
        }

        val respModel = BaseConstance.respModel
        val commonConfig = respModel?.common_config
        // 强制实名认证 1为强制
        val isForceRealName = commonConfig?.force_realname == 1
        // When real-name is not forced, or no config was loaded, the minor time-limit check is
        // skipped too. Only an account the server confirms as verified reaches checkTimeLimit.
        if (!isForceRealName || respModel == null) {
            checkBindPhone(isSession)
            return
        }
        val resp = LoginRepository.instance.queryRealName()
        resp.handleResponse(
            successResponse = {
                // 已实名认证，进入下一流程
                checkTimeLimit(isSession)
            },
            failedResponse = { code, _ ->
                UiUtils.dialog.dismiss()
                DialogManager.getInstance().finishAllDialog()

                ly_ds_login29.ly_ds_login2()
                // 未实名，打开实名认证页
                AgreementHelper.saveCurrentLoginHistory()
                if (code == 449) {
                    // 449 时以重新实名的方式打开
                    ly_ds_login25.ly_ds_login2(
                        bundleOf(
                            "isSession" to isSession,
                            "reName" to true
                        )
                    )
                } else {
                    // Both branches open the same page and differ only in the reName flag, which
                    // is true only for code 449. isSession is carried in the bundle so the flow
                    // can resume later.
                    ly_ds_login25.ly_ds_login2(
                        bundleOf(
                            "isSession" to isSession,
                            "reName" to false
                        )
                    )
                }

            }
        )
    }

    /**
     * 根据配置弹出手机号登录弹窗或账号登录弹窗
     * */
    fun showLoginDialog(isVisibleClose: Boolean = true,isCenter: Boolean = false, isPay: Boolean = false) {
        // The three flags pass through unchanged to whichever upgrade dialog the phone
        // configuration selects.
        if (isPhoneConfig) {
            GuestUpgradePhoneDialog.show(isVisibleClose,isCenter,isPay)
        } else {
            GuestUpgradeMailDialog.show(isVisibleClose,isCenter,isPay)
        }
    }

    /** 游客升级结果处理。isUpgrade 为 0 时走登录前检查，否则关闭所有弹窗并继续登录。 */
    suspend fun onUpgrade(isUpgrade: Int, isSession: Boolean?) {
        // A value of 0 fetches the guest's play time with the app token and handles it with
        // GuestPlayTimeLambda, then returns without closing dialogs. Any other value counts as an
        // upgrade.
        if (isUpgrade == 0) {
            LoginRepository.instance.getGuestPlayTime(BaseConstance.user_app_token)
                .handleResponse(successResponse = GuestPlayTimeLambda)
            return
        }
        DialogManager.getInstance().finishAllDialog()
        // Only when isGuestUpdateLogin is set does an upgrade finish as a login success. Otherwise
        // a tip dialog is shown and reportLoginSuccData(4) is called instead of loginSuccess.
        if (isGuestUpdateLogin){
            loginSuccess(isSession)
        } else {
            GuestHaveAccountTipDialog.show()
            GamerCenterUtils.reportLoginSuccData(4)
        }
    }

    /** 记录游客剩余试玩时间并开始计时 */
    suspend fun onGuestPlayTime(guestPlayTime: GuestPlayTime) {
        LoginState.guestPlayTime = guestPlayTime
        UiUtils.dialog.dismiss()
        // leftTime is widened to Long for the tip dialog after the stored value is set and the
        // loading dialog is dismissed.
        GuestTipDialog.show(guestPlayTime.leftTime.toLong())
    }

    /** 未成年账号防沉迷（服务端开关）检查 */
    suspend fun checkTimeLimit(isSession: Boolean?) {
        val respModel = BaseConstance.respModel
        val commonConfig = respModel?.common_config
        // 判断防沉迷开关
        val fcmVerfySwitch = commonConfig?.time_limit_minor == 1
        // With the switch off or no config, the flow goes straight to the bind-phone check.
        if (!fcmVerfySwitch || respModel == null) {
            checkBindPhone(isSession)
            return
        }
        // 年龄 >= 18 时不受限制
        val userInfo = BaseConstance.userInfo
        // A null userInfo counts as under 18, so the remaining-time request is made.
        val is18Age = userInfo != null && userInfo.age >= 18
        if (is18Age) {
            checkBindPhone(isSession)
            return
        }
        val resp = LoginRepository.instance.getRemainPlayTime()
        resp.handleResponse(
            successResponse = { model ->
                LoginState.childPlayTime = model
                // 剩余可玩时间不足 60 时禁止登录
                val isLeftTime = model.clacTime < 60
                if (isLeftTime) {
                    // The limit is strict: clacTime 59 blocks login with code 1009, and 60
                    // continues to the time-of-day check.
                    ToastUtils.showServerToast("SDK_POPUP_ADDICTION_UNDERAGE_TIPS", R.string.login_child_time_limit_tips)
                    CallBack.sdkCallback?.loginFail(1009, getSdkString(R.string.login_child_time_limit_tips))
                    DialogManager.getInstance().finishAllDialog()
                    // 回到登录入口
                    openMainLogin()
                }
                else {
                    val currentResp = BaseConstance.respModel
                    if (currentResp != null) {
                        val timestamp = currentResp.realtime
                        // realtime is read as seconds since the epoch and scaled to milliseconds.
                        // The hour comes from the device's default time zone, not from the server.
                        val protectCalender = Calendar.getInstance().also { it.timeInMillis = timestamp * 1000 }
                        val hour = protectCalender[Calendar.HOUR_OF_DAY].toLong()
                        // 判断是否在允许游戏的时段
                        val isInProtectTime = hour < model.nightTime && hour >= model.morningTime
                        if (isInProtectTime) {
                            checkBindPhone(isSession)
                        }
                        else {
                            ToastUtils.showServerToast("SDK_POPUP_ADDICTION_UNDERAGE_BAN", R.string.login_child_time_limit_tips)
                            CallBack.sdkCallback?.loginFail(1009, getSdkString(R.string.login_child_time_limit_tips))
                            DialogManager.getInstance().finishAllDialog()
                            // 回到登录入口
                            openMainLogin()
                        }
                    }
                }
            },
            failedResponse = { _, _ ->
                val errTips = FormatUtils.dataErrorToast
                ToastUtils.showShortMain(errTips)
                CallBack.sdkCallback?.loginFail(1001, errTips)
                DialogManager.getInstance().finishAllDialog()
                // 回到登录入口
                openMainLogin()
            }
        )
    }

    /** 真正的登录成功。这里才算是三方认定为登录成功的时机。 */
    fun loginSuccess(isSession: Boolean? = false) {
        // The login type is copied before reporting, so the report and later reads use this
        // session's type. Clearing isExchangeUser lets the next checkHistoryLogin consider
        // auto-login again.
        BaseConstance.user_login_type = LoginState.loginType
        BaseConstance.isExchangeUser = false
        GamerCenterUtils.reportLoginSuccData(BaseConstance.user_login_type, isSession)
        CallBack.sdkCallback?.loginSuccess(200, BaseConstance.user_app_session)
        // 未成年且已实名时显示防沉迷限制
        val info = BaseConstance.userInfo
        // Child play-time tracking starts only for a verified user under 18, and only when both
        // the time-limit and force-real-name switches are on.
        if (info != null && info.age < 18 && info.verify == 1) {
            val isTimeLimitMinor = BaseConstance.respModel?.common_config?.time_limit_minor == 1
            val isForceRealName = BaseConstance.respModel?.common_config?.force_realname == 1
            if (isTimeLimitMinor && isForceRealName) {
                PlayTimeManager.initChildren()
            }
        }
        // Only normal users are saved to the login history here.
        if (BaseConstance.userType == UserType.TYPE_USER_NORMAL) {
            AgreementHelper.saveCurrentLoginHistory()
        }

        // 强制实名时显示实名提示
        val commonConfig = BaseConstance.respModel?.common_config
        val isForceInTips = commonConfig?.force_realname == 1
        if (isForceInTips) {
            // The report runs for every user type whenever real-name is forced, guests included.
            ReportTimer.report()
        }
    }

    /** 绑定手机号 */
    private fun checkBindPhone(isSession: Boolean?) {
        // 1\已绑定，则登陆成功
        val userInfo = BaseConstance.userInfo
        val phone = userInfo?.phone
        // A phone counts as bound only when it has exactly 11 characters and starts with "1". For
        // example, "13800000000" passes, while a 10-digit number or one starting with "2" does
        // not.
        val isBindedPhone =
            !(userInfo == null || phone == null || phone.length != 11 || !phone.startsWith("1"))
        //判断需要强制绑定手机号 非强制绑定手机号的时候 就不需要进入绑定手机号的页面 或者 当前用户是游客用户 就也不需要弹出绑定
        val respModel2 = BaseConstance.respModel
        val config2 = respModel2?.common_config
        // Binding defaults to required. It is waived only when a config exists and need_bind_phone
        // is exactly 0, so a missing config still forces the bind page for an unbound normal user.
        val mustBindPhone = !(respModel2 != null && config2 != null && config2.need_bind_phone == 0)
        if (!isBindedPhone && mustBindPhone && BaseConstance.userType == UserType.TYPE_USER_NORMAL) {
            // 跳转到绑定手机号页面
            UiUtils.dialog.cancel()
            BindPhoneDialog.show(bundleOf("isSession" to isSession))
        } else {
            loginSuccess(isSession)
        }
    }


}
