/*
 * Handles the "EVENT_POST_AGE_CHECK" event by posting the event's own parameter map to URL_BIRTH,
 * after adding session, packId and a fixed timeZone to it. AgeCheckCallback reads "verify" from
 * the reply into the shared isVerify flag. When the flag is true, it closes the AgeCheckDialog
 * carried in the event model and resumes payment through LoginCore.channelPay with the stored
 * payParams. Nothing is sent when there is no session or the event has no map.
 */
package com.talletra.sdk.common.event

import com.talletra.sdk.common.ex.URL_BIRTH
import com.talletra.sdk.common.ex.packId
import com.talletra.sdk.common.ex.session
import com.talletra.sdk.common.ex.isVerify
import com.talletra.sdk.common.innerCall.HttpCallback
import com.talletra.sdk.common.net.HttpClient
import com.talletra.sdk.common.ui.AgeCheckDialog
import com.talletra.sdk.common.utils.Utils
import com.talletra.sdk.common.widget.LoadingDialogHelper
import org.json.JSONObject

class AgeCheckListener : lorvaTia.ly_login_coreCore5_2{

    override fun onEvent(eventModel: lorvaTia.quadaRex_2) {
        if (eventModel.event=="EVENT_POST_AGE_CHECK") {
            val sessionStr = session
            if (sessionStr != null) {
                val params=eventModel.map
                if (params != null) {
                    // The event's map is changed in place, so whoever built the map sees these
                    // added keys afterwards.
                    params["session"] = sessionStr
                    params["packId"] = packId.toString()
                    params["timeZone"] = "+09"
                    HttpClient.instance.doPost(URL_BIRTH, params, AgeCheckCallback(eventModel))
                }
            }
        }
    }

    class AgeCheckCallback(val model: lorvaTia.quadaRex_2) : HttpCallback {

        override fun onFail(throwable: Throwable) {
            LoadingDialogHelper.stopProgressDialog()
            LoginCore.instance.activity?.let {
                throwable.message?.let { msg -> Utils.showToast(it,msg) }
            }
        }

        /**
         * JSONObject throws on a body that is not JSON, and optBoolean yields false when "verify"
         * is missing, so in that case payment does not resume.
         */
        override fun onSuccess(result: String) {
            LoadingDialogHelper.stopProgressDialog()
            val jsonObject = JSONObject(result)
            isVerify =jsonObject.optBoolean("verify")

            if (isVerify) {
                // The model's any field is dismissed only if it is an AgeCheckDialog; any other
                // value is left alone, but payment still resumes.
                val view = model.any
                if (view is AgeCheckDialog)
                    view.dismiss()
                // The dialog is closed before channelPay is called, using the value from
                // payParams.
                LoginCore.instance.ageCheckShown = false
                LoginCore.instance.channelPay(LoginCore.instance.payParams)
            }
        }
    }


}
