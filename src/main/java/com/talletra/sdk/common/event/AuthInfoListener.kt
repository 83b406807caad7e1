/*
 * Looks up the real-name and anti-addiction status for the current session on "EVENT_AUTH_INO"
 * with a GET to URL_AUTH_INFO, then decides how login continues. On success, the reply's "verify"
 * goes into the shared isVerify. Together with verifyLimitLevel and verifyMode, which
 * ConfigListener stores, it chooses between showing RealNameDialog, calling gameTime, or reporting
 * loginSuccess. On failure, the session is cleared and loginFail is reported with code 18302.
 */
package com.talletra.sdk.common.event

import com.talletra.sdk.common.ex.URL_AUTH_INFO
import com.talletra.sdk.common.ex.isVerify
import com.talletra.sdk.common.ex.session
import com.talletra.sdk.common.ex.verifyLimitLevel
import com.talletra.sdk.common.ex.verifyMode
import com.talletra.sdk.common.innerCall.HttpCallback
import com.talletra.sdk.common.net.HttpClient
import com.talletra.sdk.common.ui.RealNameDialog
import com.talletra.sdk.common.utils.Utils
import com.talletra.sdk.common.utils.gameTime
import org.json.JSONObject

class AuthInfoListener : lorvaTia.ly_login_coreCore5_2 {

    override fun onEvent(eventModel: lorvaTia.quadaRex_2) {
        if (eventModel.event == "EVENT_AUTH_INO") {
            val sessionStr = session
            if (sessionStr != null) {
                val params = HashMap<String, String>()
                params["session"] = sessionStr
                HttpClient.instance.doGet(URL_AUTH_INFO, params, AuthInfoCallback(sessionStr))
            }
        }
    }

    /**
     * Holds the session string captured when the request was sent, and passes that value on to
     * gameTime and loginSuccess.
     */
    class AuthInfoCallback(val session: String) : HttpCallback {

        override fun onFail(throwable: Throwable) {
            val message: String
            val sdkLoginCore = LoginCore
            val activity = sdkLoginCore.instance.activity
            if (activity != null) {
                // message.toString() turns a null message into the text "null", while the toast is
                // skipped for a null message.
                message = throwable.message.toString()
                throwable.message?.let {
                    Utils.showToast(activity, it)
                }
            } else {
                message = ""
            }
            // The session is cleared whether or not an activity exists, so every failed lookup
            // ends the session before loginFail is called.
            sdkLoginCore.instance
                .clearSession()
            sdkLoginCore.instance
                .internalCallback?.loginFail(18302, message)
        }

        override fun onSuccess(result: String) {
            val jsonObject = JSONObject(result)
            isVerify = jsonObject.optBoolean("verify")
            val addictionStatus = jsonObject.optInt("addictionStatus")
            // If verifyLimitLevel was never set (null), no branch runs and neither success nor
            // failure is reported.
            val verifyLimitLevel = verifyLimitLevel
            if (verifyLimitLevel != null) {
                // Example: verifyLimitLevel 1 with verify false goes on to the mode check;
                // verifyLimitLevel 0, or verify true, goes straight to the addictionStatus branch
                // below.
                if (verifyLimitLevel != 0 && !isVerify) {
                    val verifyMode = verifyMode
                    // A null verifyMode, or any mode other than 2, requires the dialog; only mode
                    // 2 lets an unverified user continue.
                    if (verifyMode == null || verifyMode != 2) {
                        // Unverified user: ask for real-name verification
                        val sdkLoginCore = LoginCore
                        // Without an activity or fragment manager the method returns silently, and
                        // no login callback is made.
                        val activity = sdkLoginCore.instance.activity ?: return
                        val fragmentManager = activity.fragmentManager ?: return
                        val realNameDialog = RealNameDialog()
                        realNameDialog.show(fragmentManager, RealNameDialog::class.java.name)
                    } else if (addictionStatus == 0) {
                        gameTime(session)
                    } else {
                        val sdkLoginCore = LoginCore
                        sdkLoginCore.instance.internalCallback
                            ?.loginSuccess(session, sdkLoginCore.instance.loginType, sdkLoginCore.instance.isSaveType)
                    }
                } else if (addictionStatus == 0) {
                    gameTime(session)
                } else {
                    val sdkLoginCore = LoginCore
                    sdkLoginCore.instance.internalCallback
                        ?.loginSuccess(session, sdkLoginCore.instance.loginType, sdkLoginCore.instance.isSaveType)
                }
            }
        }
    }
}
