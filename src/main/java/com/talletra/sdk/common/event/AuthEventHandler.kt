/*
 * Handles the EVENT_AUTH event by adding appId to the event's map and posting that map to
 * URL_AUTH, where AuthHttpCallback handles the reply.
 */
package com.talletra.sdk.common.event

import com.talletra.sdk.common.ex.URL_AUTH
import com.talletra.sdk.common.ex.appId
import com.talletra.sdk.common.net.HttpClient

class AuthEventHandler : lorvaTia.ly_login_coreCore5_2 {

    override fun onEvent(eventModel: lorvaTia.quadaRex_2) {
        if (eventModel.event == "EVENT_AUTH") {
            eventModel.map?.let {
                // A null appId is sent as an empty string.
                it["appId"] = appId ?: ""
                HttpClient.instance
                        .doPost(URL_AUTH, it, AuthHttpCallback())
            }
        }
    }
}
