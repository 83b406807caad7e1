/*
 * On "EVENT_POST_GAME_TIME", adds the current session to the event's map and POSTs it to
 * URL_DURATION; the reply's "serverTime" is stored in the shared serverTime field. Nothing is sent
 * without a session or a map, and failures change nothing.
 */
package com.talletra.sdk.common.event

import com.talletra.sdk.common.ex.URL_DURATION
import com.talletra.sdk.common.ex.serverTime
import com.talletra.sdk.common.ex.session
import com.talletra.sdk.common.innerCall.HttpCallback
import com.talletra.sdk.common.net.HttpClient
import org.json.JSONObject

class GameTimeListener : lorvaTia.ly_login_coreCore5_2 {
    override fun onEvent(eventModel: lorvaTia.quadaRex_2) {
        if (eventModel.event=="EVENT_POST_GAME_TIME") {
            val sessionStr = session
            if (sessionStr != null) {
                val params=eventModel.map
                if (params != null) {
                    params["session"] = sessionStr
                    HttpClient.instance.doPost(URL_DURATION, params, GameTimeCallback())
                }
            }
        }
    }

    class GameTimeCallback: HttpCallback {
        override fun onFail(throwable: Throwable) {

        }

        override fun onSuccess(result: String) {
            val jsonObject = JSONObject(result)
            // A missing "serverTime" key stores 0.
            serverTime = jsonObject.optInt("serverTime")
        }
    }
}
