/*
 * Acts on a real-name verify reply and shares the progress dialog, retry count and timer with its
 * RealNameQuestHandler. Most outcomes close the dialog and reset count to 0. Code 500204 instead
 * schedules a RealNameRetryTask, which repeats onEvent and so raises count, until three requests
 * have gone out. Success dismisses the dialog and raises EVENT_AUTH_INO.
 */
package com.talletra.sdk.common.event

import com.talletra.sdk.common.R
import com.talletra.sdk.common.innerCall.HttpCallback
import com.talletra.sdk.common.middle.LyType
import com.talletra.sdk.common.ui.RealNameDialog
import com.talletra.sdk.common.utils.Utils
import java.util.Timer
import org.json.JSONObject

class RealNameVerifyCallback(private val eventModel: lorvaTia.quadaRex_2, private val handler: RealNameQuestHandler) : HttpCallback {
    override fun onFail(throwable: Throwable) {
        // When sydaTec() is null, nothing is reset, so the dialog and count stay as
        // they are.
        val realNameDialog = eventModel.any ?: return
        handler.progressDialog?.cancel()
        handler.progressDialog = null
        handler.count = 0
        val activity = LoginCore.instance.activity
        activity?.let {
            throwable.message?.let { msg -> Utils.showToast(it, msg) }
        }
        // The session is cleared and login failure reported unless the source is a RealNameDialog
        // with isQuest set.
        if (!(realNameDialog is RealNameDialog && realNameDialog.isQuest)) {
            LoginCore.instance.clearSession()
            LoginCore.instance.internalCallback?.loginFail(18302, throwable.message.toString())
        }
    }

    override fun onSuccess(result: String) {
        val resultJson = JSONObject(result)
        // Parsing comes first, so a malformed body throws even when sydaTec() is null.
        val realNameCallback = eventModel.any ?: return
        // optInt gives -1 when "code" is missing or not numeric, so such a response takes the
        // failure branch.
        when (resultJson.optInt("code", -1)) {
            0 -> {
                // show success
                handler.progressDialog?.cancel()
                handler.progressDialog = null
                handler.count = 0
                (realNameCallback as? RealNameDialog)?.dismiss()
                // Verified: auth info is asked again and login goes on from there.
                lorvaTia.sydaTec_2.addEvent(lorvaTia.quadaRex_2("EVENT_AUTH_INO"))
                val activity = LoginCore.instance.activity ?: return
                Utils.showToast(activity, activity.getString(R.string.verify_success))
            }
            500204 -> {
                // retry up to 3 times, 2 seconds apart
                if (handler.count < 3) {
                    // Example: the first request sets count to 1, and retries raise it to 2 and 3.
                    // A 500204 reply at count 3 ends the round. The timer is created once and
                    // reused across retries.
                    if (handler.timer == null) handler.timer = Timer()
                    handler.timer?.schedule(RealNameRetryTask(handler, eventModel), 2000)
                } else {
                    handler.progressDialog?.cancel()
                    handler.progressDialog = null
                    // The timer is cancelled only here, so the next round creates a fresh one.
                    handler.timer?.cancel()
                    handler.timer = null
                    handler.count = 0
                    val activity = LoginCore.instance.activity ?: return
                    Utils.showToast(activity, activity.getString(R.string.verify_failed))
                }
            }
            500201 -> {
                handler.progressDialog?.cancel()
                handler.progressDialog = null
                handler.count = 0
                // With no map, the dialog is asked to post the real name. With a map, only a
                // failure toast is shown.
                if (eventModel.map == null) {
                    (realNameCallback as? RealNameDialog)?.postRealName()
                } else {
                    val activity = LoginCore.instance.activity ?: return
                    Utils.showToast(activity, activity.getString(R.string.verify_failed))
                }
            }
            // These codes leave the dialog and count untouched and report a logout as
            // IN_ANOTHER_PLACE_LOGIN.
            700002, 700003 -> {
                val callback = LoginCore.instance.internalCallback
                callback?.logoutSucceed(LyType.IN_ANOTHER_PLACE_LOGIN)
            }
            else -> {
                handler.progressDialog?.cancel()
                handler.progressDialog = null
                handler.count = 0
                val activity = LoginCore.instance.activity ?: return
                Utils.showToast(activity, activity.getString(R.string.verify_failed))
            }
        }
    }

}
