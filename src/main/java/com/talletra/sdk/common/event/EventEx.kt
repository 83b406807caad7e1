/*
 * Checks play-time limits after login from a JSON string. It stores the computed remain and
 * serverTime in the shared ex fields, then chooses between three outcomes: report login success,
 * show a time-window hint and log out, or show a daily-limit hint and fail the login.
 */
package com.talletra.sdk.common.event

import com.talletra.sdk.common.R
import com.talletra.sdk.common.ex.interval
import com.talletra.sdk.common.ex.remain
import com.talletra.sdk.common.ex.serverTime
import com.talletra.sdk.common.middle.LyType
import com.talletra.sdk.common.ui.AddictionDialog
import com.talletra.sdk.common.utils.Utils
import com.talletra.sdk.common.utils.getRemain
import com.talletra.sdk.common.utils.hintDialog
import org.json.JSONException
import org.json.JSONObject
import java.text.ParseException

/**
 * 防沉迷
 */
@Throws(ParseException::class, JSONException::class)
fun checkGameTime(gameTime: String, session: String) {
    // checkGameTime adds nothing beyond calling processGameTime, so both throw the same
    // exceptions.
    processGameTime(gameTime, session)
}

@Throws(ParseException::class, JSONException::class)
fun processGameTime(gameTime: String, session: String) {
    // The JSONObject constructor throws JSONException on malformed text. optInt yields 0 and
    // optString yields "" for missing keys, so an absent remain counts as no time left.
    JSONObject(gameTime).apply {
        val remainInfo = optInt("remain")

        val serverTimeInfo = optInt("serverTime")

        val isHoliday = optInt("isHoliday")

        val intervalInfo = optInt("interval")

        val banEnd = optString("banEnd")

        val banStart = optString("banStart")

        // remain is the value getRemain returns for SHARE_TIME, not the raw remain field. The
        // branch below tests this stored value.
        remain = getRemain("SHARE_TIME", remainInfo, serverTimeInfo)

        serverTime = serverTimeInfo

        if (remain != 0) {

            // Success happens only when Utils.belongCalendar returns true for banStart, banEnd and
            // serverTime. Even then, it happens only inside the fragmentManager let. With no
            // activity, no dialog, countdown or callback follows.
            if (Utils.belongCalendar(banStart, banEnd, serverTimeInfo)) {
                LoginCore.instance.activity?.fragmentManager?.let {
                    AddictionDialog().show(
                        it,
                        AddictionDialog::class.java.name
                    )
                    // interval must be set before startCountdown, which runs next.
                    interval = intervalInfo
                    //登陆成功
                    LoginCore.instance.startCountdown()
                    LoginCore.instance.internalCallback?.loginSuccess(
                        session,
                        LoginCore.instance.loginType,
                        LoginCore.instance.isSaveType
                    )
                }
            } else {
                //当前时段禁止游玩，退出登录
                hintDialog("${LoginCore.instance.activity?.getString(R.string.antiaddiction_timeLimit) ?: ""}") {
                    LoginCore.instance.clearSession()
                    LoginCore.instance.internalCallback?.logoutSucceed(LyType.IN_NIGHT)
                }
            }

        } else {
            //游玩时间已用完
            LoginCore.instance.activity?.let {

                // Only isHoliday equal to 1 selects the holiday text. Any other value, including
                // the default 0, selects the workday text.
                val content = if (isHoliday == 1) {
                    it.getString(R.string.antiaddiction_holidayLimit)
                } else {
                    it.getString(R.string.antiaddiction_workdayLimit)
                }

                hintDialog(content) {
                    LoginCore.instance.clearSession()
                    LoginCore.instance.internalCallback?.loginFail(18302, content)
                }

                // The session is cleared right away, before the dialog is dismissed. The dialog's
                // action clears it again and then reports loginFail with code 18302 and the same
                // message.
                LoginCore.instance.clearSession()
            }

        }

    }
}
