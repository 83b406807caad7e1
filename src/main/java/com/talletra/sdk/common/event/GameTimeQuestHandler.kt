package com.talletra.sdk.common.event

import com.talletra.sdk.common.ex.URL_DURATION
import com.talletra.sdk.common.ex.gameTime
import com.talletra.sdk.common.ex.session
import com.talletra.sdk.common.ex.tips
import com.talletra.sdk.common.innerCall.HttpCallback
import com.talletra.sdk.common.net.HttpClient
import com.talletra.sdk.common.utils.Utils
import org.json.JSONObject

/**
 * Asks the server for the player's play time after auth (EVENT_QUEST_GAME_TIME) and hands it to
 * checkGameTime, which ends the login. A failure fails the login with 18302.
 */
class GameTimeQuestHandler : lorvaTia.ly_login_coreCore5_2 {

    override fun onEvent(eventModel: lorvaTia.quadaRex_2) {
        if (eventModel.event == "EVENT_QUEST_GAME_TIME") {
            val sessionStr = session ?: return
            val params = HashMap<String, String>()
            params["session"] = sessionStr
            HttpClient.instance.doGet(URL_DURATION, params, GameTimeQuestCallback(sessionStr))
        }
    }

    class GameTimeQuestCallback(val session: String) : HttpCallback {

        override fun onFail(throwable: Throwable) {
            LoginCore.instance.activity?.let { activity ->
                throwable.message?.let { Utils.showToast(activity, it) }
            }
            LoginCore.instance.clearSession()
            LoginCore.instance.internalCallback.loginFail(18302, throwable.message ?: "")
        }

        override fun onSuccess(result: String) {
            gameTime = result
            // tips: seconds left at which the time-left dialog shows.
            JSONObject(result).apply { if (has("tips")) tips = optInt("tips") }
            checkGameTime(result, session)
        }
    }
}
