/*
 * On "EVENT_CONFIG", shows a progress dialog and sends a GET to URL_CONFIG with appId and packId,
 * using an empty string for either one when it is null. ConfigCallback stores the reply's
 * verifyMode, verifyLimitLevel, durationLimitLevel and payWeixinAppId in shared fields;
 * AuthInfoListener later reads verifyMode and verifyLimitLevel. It then raises "EVENT_AUTH" with
 * the original event's map so login continues. On failure it reports loginFail with code 18302,
 * using an empty message when no activity is present.
 */
package com.talletra.sdk.common.event

import com.talletra.sdk.common.ex.URL_CONFIG
import com.talletra.sdk.common.ex.WX_APP_ID
import com.talletra.sdk.common.ex.appId
import com.talletra.sdk.common.ex.durationLimitLevel
import com.talletra.sdk.common.ex.packId
import com.talletra.sdk.common.ex.verifyLimitLevel
import com.talletra.sdk.common.ex.verifyMode
import com.talletra.sdk.common.innerCall.HttpCallback
import com.talletra.sdk.common.net.HttpClient
import com.talletra.sdk.common.utils.Utils
import com.talletra.sdk.common.widget.LoadingDialogHelper
import org.json.JSONObject

class ConfigListener : lorvaTia.ly_login_coreCore5_2 {

    override fun onEvent(eventModel: lorvaTia.quadaRex_2) {
        if (eventModel.event=="EVENT_CONFIG") {
            val sdkLoginCore = LoginCore
            sdkLoginCore.instance.activity
                ?.let {
                    LoadingDialogHelper.startProgressDialog(it)
                }
            val params:HashMap<String , String> = HashMap()
            params["appId"] = appId?:""
            params["packId"] = packId?:""
            HttpClient.instance.doGet(URL_CONFIG, params, ConfigCallback(eventModel))
        }
    }

    /**
     * Keeps the original event model so its map can be handed to the follow-up "EVENT_AUTH" event.
     */
    class ConfigCallback(val model: lorvaTia.quadaRex_2) : HttpCallback {

        override fun onFail(throwable: Throwable) {
            val message: String
            val sdkLoginCore = LoginCore
            val activity = sdkLoginCore.instance.activity
            if (activity != null) {
                message = throwable.message.toString()
                throwable.message?.let {
                    Utils.showToast(activity, it)
                }
            } else {
                message = ""
            }
            sdkLoginCore.instance.internalCallback?.loginFail(18302, message)
        }

        /**
         * Missing keys fall back to 0 for the int fields and to an empty string for
         * payWeixinAppId, so a partial reply overwrites earlier values instead of keeping them.
         */
        override fun onSuccess(result: String) {
            val jsonObject = JSONObject(result)
            val payWeixinAppId = jsonObject.optString("payWeixinAppId")
            val durationLevel = jsonObject.optInt("durationLimitLevel")
            val verifyLevel = jsonObject.optInt("verifyLimitLevel")
            verifyMode =
                jsonObject.optInt("verifyMode")
            verifyLimitLevel =
                verifyLevel
            durationLimitLevel =
                durationLevel
            // let runs unconditionally on a non-null String, so WX_APP_ID is set even when the
            // value is empty.
            payWeixinAppId.let {
                WX_APP_ID = it
            }
            // Without a map, no "EVENT_AUTH" is raised and the login flow goes no further.
            val map = model.map
            if (map != null) {
                lorvaTia.sydaTec_2.addEvent(
                        lorvaTia.quadaRex_2(
                            "EVENT_AUTH",
                            map
                        )
                    )
            }
        }
    }
}
