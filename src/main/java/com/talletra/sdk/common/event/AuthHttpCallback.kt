/*
 * Handles the auth POST reply. A failure shows the error, clears the session and reports login
 * failure 18302. A success stores openid and channelUid and registers the returned session.
 */
package com.talletra.sdk.common.event

import com.talletra.sdk.common.innerCall.HttpCallback
import com.talletra.sdk.common.utils.Utils
import org.json.JSONObject

class AuthHttpCallback : HttpCallback {
    override fun onFail(throwable: Throwable) {
        val core = LoginCore
        var logMsg: String = ""
        // With no activity set, logMsg stays empty, so loginFail then gets no message.
        core.instance.activity?.let { activity ->
            logMsg = throwable.message.toString()
            throwable.message?.let {
                Utils.showToast(activity, it)
            }
        }
        core.instance.clearSession()
        core.instance.internalCallback?.loginFail(18302, logMsg)
    }

    override fun onSuccess(result: String) {
        JSONObject(result).let {
            // Missing keys come back as empty strings and are still stored.
            val session = it.optString("session")
            val openId = it.optString("openid")
            val channelUid = it.optString("channelUid")
            com.talletra.sdk.common.ex.openId = openId
            com.talletra.sdk.common.ex.channelUid = channelUid
            LoginCore.instance.appRegister(session)

        }
    }
}
