/*
 * Tracks the remaining play time of a guest or minor account in preferences under a mode prefix
 * plus the current uid, and ends play when it runs out. initGuest or initChildren sets the keys,
 * restores the stored time capped by the LoginState limit, then starts one non-daemon Timer whose
 * tasks take 5 seconds off the stored value every 5 seconds. Guest mode reports the time to the
 * server and shows a dialog near and at exhaustion; children mode syncs with the server and logs
 * out on exhaustion or during night hours.
 */
package com.obrelin.login.business.common

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.BaseCoroutineScope
import com.obrelin.base.common.getLanguageConfigInfo
import com.obrelin.base.common.lyLaunch
import com.obrelin.base.net.decomposition
import com.obrelin.base.utils.AppPrefsUtils
import com.obrelin.base.utils.ToastUtils
import com.obrelin.login.R
import com.obrelin.login.business.net.LoginRepository
import com.obrelin.login.business.ui.GuestLimitDialog
import com.obrelin.login.business.ui.ly_ds_login4
import com.obrelin.provider.common.call.CallBack
import com.obrelin.provider.common.getSdkString
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

/**
 * 游客和未成年人游戏时间控制
 */
object PlayTimeManager : CoroutineScope {

    private const val GUEST = 0

    //未成年
    private const val CHILDREN = 1

    private val scope = BaseCoroutineScope()

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Prefix of the remaining-seconds key; the uid is appended on every read and write, so each
     * account keeps its own count.
     */
    private var keyTime = "guest_key_time"

    /**
     * Prefix of a persisted "tip already shown" flag, read only by maybeShowTips, which only the
     * guest tick calls.
     */
    private var tipsKey = "guest_tips_time"

    private var mode = GUEST

    /**
     * One timer serves whichever mode was initialised last, so cancelling it stops every scheduled
     * task.
     */
    private var timer: Timer? = null

    private class GuestTickTask : TimerTask() {
        override fun run() {
            tickGuestTime()
        }
    }

    private class ChildTimeTask : TimerTask() {
        override fun run() {
            checkChildTime()
        }
    }

    private class ServerTimeTask : TimerTask() {
        override fun run() {
            syncServerTime()
        }
    }

    private class ReportTimeTask : TimerTask() {
        override fun run() {
            reportGuestTime()
        }
    }

    fun stopTimer() {
        timer?.cancel()
        timer = null
    }

    fun initGuest() {
        mode = GUEST
        keyTime = "guest_key_time"
        tipsKey = "guest_tips_time"
        restoreGuestTime()
        startGuestTimers()
    }

    fun initChildren() {
        mode = CHILDREN
        keyTime = "children_key_time"
        tipsKey = "children_key_time_point"
        restoreChildTime()
        startChildTimers()
    }

    /**
     * A stored 0 is replaced by the LoginState limit; any other stored value is capped at that
     * limit. For example, with a limit of 3600 and 4000 stored, 3600 is written back.
     */
    private fun restoreChildTime() {
        val local = AppPrefsUtils.getLong(keyTime + currentUid())
        val cfg = LoginState.childPlayTime
        val limit = cfg.clacTime
        if (local == 0.toLong()) {
            saveLeftTime(limit)
        } else {
            cfg.clacTime = local.coerceAtMost(limit)
            saveLeftTime(cfg.clacTime)
        }
        // The dialog is shown only when some time remains after restoring.
        if (cfg.clacTime > 0) {
            ly_ds_login4.show()
        }
    }

    private fun restoreGuestTime() {
        val local = AppPrefsUtils.getLong(keyTime + currentUid())
        val cfg = LoginState.guestPlayTime
        val limit = cfg.leftTime
        if (local == 0.toLong()) {
            saveLeftTime(limit)
        } else {
            cfg.leftTime = local.coerceAtMost(limit)
            saveLeftTime(cfg.leftTime)
        }
    }

    /**
     * Any previous timer is cancelled first, so two timers never decrement the same key.
     */
    private fun startGuestTimers() {
        timer?.cancel()
        timer = null
        timer = Timer(false)
        timer?.schedule(GuestTickTask(), 0L, 5000L)
        // The report period is syncTime seconds with a floor of 5, so a syncTime of 2 gives 5000
        // ms and 30 gives 30000 ms.
        timer?.schedule(ReportTimeTask(), 0L, LoginState.guestPlayTime.syncTime.coerceAtLeast(5L) * 1000)
    }

    private fun startChildTimers() {
        timer?.cancel()
        timer = null
        timer = Timer(false)
        // Unlike the guest tick, the first child check waits 5 seconds.
        timer?.schedule(ChildTimeTask(), 5000L, 5000L)
        timer?.schedule(ServerTimeTask(), (LoginState.childPlayTime.syncTime.coerceAtLeast(5L)) * 1000, (LoginState.childPlayTime.syncTime.coerceAtLeast(5L)) * 1000)
    }

    /**
     * Reads the persisted value rather than leftTime and subtracts 5 to match the 5-second period.
     * For example, 7 becomes 2, then -3, and the next tick takes the exhausted branch.
     */
    private fun tickGuestTime() {
        val remain = AppPrefsUtils.getLong(keyTime + currentUid())
        maybeShowTips(remain)
        if (remain <= 0) {
            LoginState.guestPlayTime.leftTime = 0L
            showTips(tipsText(remain), true)
            // The timer is cancelled but not cleared, and the final remaining time is reported
            // once.
            timer?.cancel()
            reportGuestTime()
        } else {
            saveLeftTime(remain - 5)
        }
    }

    /**
     * When time is used up, showLimitAndLogout cancels the timer. The message depends on
     * is_holiday and falls back to a local string when no config text exists.
     */
    private fun checkChildTime() {
        val remain = AppPrefsUtils.getLong(keyTime + currentUid())
        BaseConstance.activity?.let { activity ->
            BaseConstance.loggerManager?.showToast(activity, "本地剩余时间:${remain}")
        }
        if (remain <= 0) {
            val text = LoginState.childPlayTime.apply {
                this.clacTime = 0L
            }.run {
                if (is_holiday == 1) {
                    getLanguageConfigInfo("SDK_POPUP_ADDICTION_UNDERAGE_BAN") ?: getSdkString(R.string.login_child_time_limit_tips)
                } else {
                    getLanguageConfigInfo("SDK_POPUP_ADDICTION_UNDERAGE_TIPS") ?: getSdkString(R.string.login_child_time_limit_tips)
                }
            }
            showLimitAndLogout(text)
        }
        // Only positive values are decremented, so a value of 2 is stored as -3, and values at or
        // below 0 stay unchanged.
        saveLeftTime(if (remain > 0) remain - 5 else remain)
    }

    /**
     * Sends the locally stored remaining time, and on success checks the returned server time
     * against the night window.
     */
    private fun syncServerTime() {
        val remain = AppPrefsUtils.getLong(keyTime + currentUid())
        lyLaunch {
            val result = LoginRepository.instance.syncPlay(BaseConstance.user_app_token, remain)
            result.decomposition { respModel ->
                BaseConstance.activity?.let { activity ->
                    BaseConstance.loggerManager?.showToast(activity, "未成年获取服务器时间成功")
                }
                checkNightTime(respModel.server_time)
            }
        }
    }

    private fun reportGuestTime() {
        val remain = AppPrefsUtils.getLong(keyTime + currentUid())
        lyLaunch {
            LoginRepository.instance.syncGuestPlayTime(BaseConstance.user_app_token, remain)
        }
    }

    /**
     * Logout runs only when an activity is present, and always on its UI thread.
     */
    private fun showLimitAndLogout(text: String) {
        timer?.cancel()
        timer = null
        ToastUtils.showShortMain(text)
        BaseConstance.activity?.runOnUiThread(::logout)
    }

    private fun showTips(text: String, needLogout: Boolean) {
        ToastUtils.showShortMain(text)
        GuestLimitDialog.show(text, needLogout)
    }

    /**
     * Takes server seconds, falling back to respModel.realtime when they are 0, and reads the hour
     * in the device's default time zone. The window wraps past midnight: with nightTime 22 and
     * morningTime 8, the hours 22, 23 and 0 to 7 trigger logout.
     */
    private fun checkNightTime(endTime_in: Long) {
        var endTime = endTime_in
        if (endTime == 0.toLong()) {
            endTime = BaseConstance.respModel?.realtime ?: 0
        }
        val c = Calendar.getInstance()
        c.timeInMillis = endTime * 1000
        val hour = c[Calendar.HOUR_OF_DAY].toLong()
        val cfg = LoginState.childPlayTime
        if (hour >= cfg.nightTime || hour < cfg.morningTime) {
            val text = getLanguageConfigInfo("SDK_POPUP_ADDICTION_UNDERAGE_BAN") ?: getSdkString(R.string.login_child_time_limit_tips)
            showLimitAndLogout(text)
        }
    }

    private fun saveLeftTime(time: Long) {
        AppPrefsUtils.putLong(keyTime + currentUid(), time)
    }

    private fun currentUid(): String {
        return BaseConstance.userInfo?.uid ?: ""
    }

    /**
     * Whole minutes are rounded down. For example, 150 seconds fills "XX" with 2, 45 seconds uses
     * the less-than-one string, and 0 or less returns only the limit message.
     */
    private fun tipsText(leftTime_In: Long): String {
        val tmpl = getSdkString(R.string.login_guest_time_left)
        var leftTime = leftTime_In
        if (leftTime < 0) leftTime = 0L
        val minutes = (leftTime / 60).toInt()
        val minutesStr = minutes.toString()
        val display = if (minutes == 0) getSdkString(R.string.login_children_time_less_than_1) else minutesStr
        val withTime = tmpl.replace("XX".toRegex(), "$display")
        return if (leftTime > 0) {
            "${getSdkString(R.string.ds_guest_upgrade_tips)}\n$withTime"
        } else {
            getSdkString(R.string.login_guest_one_hour_limit)
        }
    }

    /**
     * Shows the warning once per uid, because the flag is persisted, and only when the remaining
     * time is above 0 and at most tipsTime.
     */
    private fun maybeShowTips(remain: Long) {
        val key = tipsKey + currentUid()
        if (AppPrefsUtils.getBoolean(key)) return
        val text = tipsText(remain)
        val tip = LoginState.guestPlayTime.tipsTime
        if (remain <= tip && remain > 0) {
            showTips(text, false)
            AppPrefsUtils.putBoolean(tipsKey + currentUid(), true)
        }
    }

    private fun logout() {
        CallBack.sdkCallback?.logout(1202)
    }
}
