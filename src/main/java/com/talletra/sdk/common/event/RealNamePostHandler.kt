package com.talletra.sdk.common.event

import com.talletra.sdk.common.ex.URL_VERIFY
import com.talletra.sdk.common.ex.session
import com.talletra.sdk.common.innerCall.HttpCallback
import com.talletra.sdk.common.net.HttpClient
import com.talletra.sdk.common.ui.RealNameDialog
import com.talletra.sdk.common.utils.Utils
import com.talletra.sdk.common.utils.mainThreadDispatch

/**
 * Sends the name and ID the RealNameDialog posted (EVENT_POST_REAL_NAME) as a verification order,
 * then asks for its result with EVENT_QUEST_REAL_NAME, the dialog as payload.
 */
class RealNamePostHandler : lorvaTia.ly_login_coreCore5_2 {

    override fun onEvent(eventModel: lorvaTia.quadaRex_2) {
        if (eventModel.event == "EVENT_POST_REAL_NAME") {
            val sessionStr = session ?: return
            val params = eventModel.map ?: return
            params["session"] = sessionStr
            HttpClient.instance.doPost(URL_VERIFY, params, RealNamePostCallback(eventModel))
        }
    }

    class RealNamePostCallback(val model: lorvaTia.quadaRex_2) : HttpCallback {

        override fun onFail(throwable: Throwable) {
            LoginCore.instance.activity?.let { activity ->
                throwable.message?.let { Utils.showToast(activity, it) }
            }
        }

        override fun onSuccess(result: String) {
            (model.any as? RealNameDialog)?.isQuest = true
            // The quest handler builds its Handler and progress dialog, so it runs on the UI thread.
            mainThreadDispatch(LoginCore.instance.activity) {
                lorvaTia.sydaTec_2.addEvent(lorvaTia.quadaRex_2("EVENT_QUEST_REAL_NAME", null, model.any))
            }
        }
    }
}
