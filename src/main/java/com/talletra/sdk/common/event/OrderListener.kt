/*
 * On "EVENT_ORDER", when a session exists, POSTs to URL_ORDER a new map holding the session plus a
 * fixed set of order fields, each set to an empty string; neither the reply nor a failure changes
 * any state.
 */
package com.talletra.sdk.common.event

import com.talletra.sdk.common.ex.URL_ORDER
import com.talletra.sdk.common.ex.session
import com.talletra.sdk.common.innerCall.HttpCallback
import com.talletra.sdk.common.net.HttpClient

class OrderListener : lorvaTia.ly_login_coreCore5_2 {

    override fun onEvent(eventModel: lorvaTia.quadaRex_2) {
        if (eventModel.event=="EVENT_ORDER") {
            val sessionStr = session
            if (sessionStr != null) {
                // The map is built here instead of being taken from the event, so nothing the
                // event carries is sent.
                val params:HashMap<String , String> = HashMap()
                params["session"] = sessionStr
                params["appId"] = ""
                params["appOrderId"] = ""
                params["attach"] = ""
                params["createIp"] = ""
                params["deviceInfo"] = ""
                params["deviceType"] = ""
                params["notifyUri"] = ""
                params["payMethod"] = ""
                params["productId"] = ""
                params["productName"] = ""
                params["redirectUri"] = ""
                params["totalFee"] = ""
                HttpClient.instance.doPost(URL_ORDER, params, OrderCallback())
            }
        }
    }

    class OrderCallback : HttpCallback {
        override fun onFail(throwable: Throwable) {

        }

        override fun onSuccess(result: String) {

        }
    }
}
