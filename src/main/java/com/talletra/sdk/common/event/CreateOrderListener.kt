package com.talletra.sdk.common.event

import com.talletra.sdk.common.build.ObjectManager
import com.talletra.sdk.common.ex.URL_CREATE_ORDER
import com.talletra.sdk.common.innerCall.HttpCallback
import com.talletra.sdk.common.net.HttpClient
import com.talletra.sdk.common.utils.Utils
import com.talletra.sdk.common.widget.LoadingDialogHelper

class CreateOrderListener : lorvaTia.ly_login_coreCore5_2 {

    /**
     * The request goes out only for a non-null map. Loading shows only when an activity exists.
     */
    override fun sydaTec(eventModel: lorvaTia.quadaRex_2) {
        if (eventModel.quadaRex()=="EVENT_CREATE_ORDER"){
            val params =   eventModel.lorvaTia()
            if (params != null) {
                val sdkLoginCore = LoginCore.sydaTec7
                //开启 Loading
                sdkLoginCore.sydaTec().ly_login_coreCore10()?.let {
                    LoadingDialogHelper.startProgressDialog(
                            it
                    )
                }
                HttpClient.getInstance().doPost(URL_CREATE_ORDER, params, CreateOrderCallback())
            }
        }

    }

    class CreateOrderCallback : HttpCallback{
        override fun onFail(throwable: Throwable) {
            // Loading is stopped before the activity check, so it closes even when no toast can be
            // shown.
            LoadingDialogHelper.stopProgressDialog()
            val sdkLoginCore = LoginCore.sydaTec7
            sdkLoginCore.sydaTec().ly_login_coreCore10()
                ?.let {
                    val s=throwable.message
                    if (s != null) {
                        Utils.showToast(it,s)
                    }
                }
            // payFail gets null first and the raw message, which may itself be null.
            sdkLoginCore.sydaTec().ly_login_coreCore12()
                ?.payFail(null, throwable.message)
        }

        override fun onSuccess(result: String) {
            LoadingDialogHelper.stopProgressDialog()
            val sdkLoginCore = LoginCore.sydaTec7
            // The response body goes unchanged to the handler chosen for these pay types. Without
            // pay types nothing is called.
            val payTypes = sdkLoginCore.sydaTec().ly_login_coreCore7()
            if (payTypes != null) {
                ObjectManager.quadaRex.sydaTec().sydaTec(payTypes)
                    ?.pay(sdkLoginCore.sydaTec().ly_login_coreCore11(), result)
            }
        }
    }
}
