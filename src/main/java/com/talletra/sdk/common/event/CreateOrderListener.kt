/*
 * On "EVENT_CREATE_ORDER", shows a progress dialog and POSTs the event's map to URL_CREATE_ORDER.
 * On success, the raw reply is passed, together with LoginCore's stored payParams, to the
 * middleware that ObjectManager returns for LoginCore's currentChannel. On failure, the dialog is
 * closed, the message is shown as a toast and payFail is reported. Events without a map are
 * ignored.
 */
package com.talletra.sdk.common.event

import com.talletra.sdk.common.build.ObjectManager
import com.talletra.sdk.common.ex.URL_CREATE_ORDER
import com.talletra.sdk.common.innerCall.HttpCallback
import com.talletra.sdk.common.net.HttpClient
import com.talletra.sdk.common.utils.Utils
import com.talletra.sdk.common.widget.LoadingDialogHelper

class CreateOrderListener : lorvaTia.ly_login_coreCore5_2 {

    override fun onEvent(eventModel: lorvaTia.quadaRex_2) {
        if (eventModel.event=="EVENT_CREATE_ORDER"){
            val params =   eventModel.map
            if (params != null) {
                val sdkLoginCore = LoginCore
                //开启 Loading
                sdkLoginCore.instance.activity?.let {
                    LoadingDialogHelper.startProgressDialog(
                            it
                    )
                }
                HttpClient.instance.doPost(URL_CREATE_ORDER, params, CreateOrderCallback())
            }
        }

    }

    /**
     * Both callbacks stop the progress dialog first, matching the start in onEvent.
     */
    class CreateOrderCallback : HttpCallback{
        override fun onFail(throwable: Throwable) {
            LoadingDialogHelper.stopProgressDialog()
            val sdkLoginCore = LoginCore
            sdkLoginCore.instance.activity
                ?.let {
                    val s=throwable.message
                    if (s != null) {
                        Utils.showToast(it,s)
                    }
                }
            // payFail receives a null first argument and the possibly null error message, and it
            // is called even when no activity exists.
            sdkLoginCore.instance.internalCallback
                ?.payFail(null, throwable.message)
        }

        override fun onSuccess(result: String) {
            LoadingDialogHelper.stopProgressDialog()
            val sdkLoginCore = LoginCore
            // If no channel is set, or no middleware is returned for it, the reply is dropped
            // without any callback.
            val payTypes = sdkLoginCore.instance.currentChannel
            if (payTypes != null) {
                ObjectManager.instance.getMiddleware(payTypes)
                    ?.pay(sdkLoginCore.instance.payParams, result)
            }
        }
    }
}
