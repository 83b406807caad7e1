package com.talletra.sdk.common.utils

import android.app.Activity
import com.talletra.sdk.common.ex.ERROR_REPORT_CHANNEL_TYPE
import com.talletra.sdk.common.ex.appId
import com.talletra.sdk.common.ex.attach
import com.talletra.sdk.common.ex.channelError
import com.talletra.sdk.common.ex.errorCode
import com.talletra.sdk.common.ex.errorDetailInfo
import com.talletra.sdk.common.ex.errorInfo
import com.talletra.sdk.common.ex.innerError
import com.talletra.sdk.common.ex.loginError
import com.talletra.sdk.common.ex.payError
import com.obrelin.base.common.BaseConstance
import com.weltazo.tool.Gamer
import com.weltazo.tool.GamerCenter
import org.json.JSONObject

/**
 * Error reports of the channel layer, sent as custom events of the analytics GamerCenter. Nothing
 * is sent before init.
 */
class GamerCenterUtils private constructor() {

    private var gamerCenter: GamerCenter? = null

    /**
     * Starts the analytics GamerCenter of the game's app id (serverUrl, channel and keys below),
     * or takes the one already started for it, and registers its crash handler.
     */
    fun init(activity: Activity?, isTest: Boolean) {
        if (activity == null) return
        val id = appId ?: ""
        Gamer.gameAppId = id
        gamerCenter = Gamer.getGamerCenter(id)
            ?: GamerCenter(activity.applicationContext, serverUrl, id, channel, null, accessKey, secretKey, null)
        gamerCenter?.registerCrashHandler()
        // the login and the user center report to the same center
        BaseConstance.gamerCenter = gamerCenter
    }

    /**
     * type: 3 init/share (channel), 4 login/logout, 5 pay; any other is an inner error. funcType is
     * the job that failed (init, login, logout, pay, share).
     */
    fun reportError(
        isCurrent: Boolean, type: Int, userId: String, funcType: String, code: Int?, msg: String?,
        data: String?, extension: HashMap<String, String>?
    ) {
        val center = gamerCenter ?: return
        val event = when (type) {
            3 -> channelError
            4 -> loginError
            5 -> payError
            else -> innerError
        }
        val error = JSONObject()
        error.put(errorCode, code.toString())
        error.put(errorDetailInfo, msg)
        error.put(ERROR_REPORT_CHANNEL_TYPE, funcType)
        error.put("userId", userId)
        error.put("response", data)
        val map = hashMapOf(errorInfo to error.toString())
        extension?.let { map[attach] = JSONObject(it as Map<*, *>).toString() }
        center.custumEvent(event, map)
    }

    companion object {
        /** Settings: the analytics server (the host of Gamer's activation report) and the game's keys. */
        var serverUrl = "https://api.example"
        var channel = "google"
        var accessKey = ""
        var secretKey = ""

        val instance: GamerCenterUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { GamerCenterUtils() }
    }
}
