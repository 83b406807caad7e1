/*
 * Handles EVENT_QUEST_REAL_NAME by sending the current session to URL_VERIFY, where
 * RealNameVerifyCallback handles the reply. The fields are shared state. The callback reads and
 * resets the dialog and count, and it schedules retries on the timer that call onEvent again.
 */
package com.talletra.sdk.common.event

import android.os.Handler
import android.os.Looper
import com.talletra.sdk.common.ex.URL_VERIFY
import com.talletra.sdk.common.ex.session
import com.talletra.sdk.common.net.HttpClient
import com.talletra.sdk.common.widget.LyProgressDialog
import java.util.Timer

class RealNameQuestHandler : lorvaTia.ly_login_coreCore5_2 {

    var timer: Timer? = null
    var progressDialog: LyProgressDialog? = null
    /**
     * Counts the requests in the current round. The dialog and the 10-second reset are set up only
     * while it is 0.
     */
    var count = 0
    var handler: Handler? = null

    override fun onEvent(eventModel: lorvaTia.quadaRex_2) {
        if (eventModel.event == "EVENT_QUEST_REAL_NAME") {
            // Calls from other threads, such as retry timer tasks, are reposted to the main
            // thread, so the dialog and Handler() run on its looper.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Handler(Looper.getMainLooper()).post { onEvent(eventModel) }
                return
            }
            // With no session the event is dropped.
            val session = session ?: return
            val paramsMap = mutableMapOf("session" to session)
            eventModel.any?.let {
                if (count == 0) {
                    // reset the progress state after 10 seconds
                    this.handler = handler ?: Handler().apply {
                        this.postDelayed({
                            progressDialog?.cancel()
                            progressDialog = null
                            count = 0
                            this@RealNameQuestHandler.handler = null
                        }, 10 * 1000L)
                    }
                    progressDialog = progressDialog ?: LyProgressDialog(LoginCore.instance.activity)
                    progressDialog?.also { pd -> if (!pd.isShowing) progressDialog?.show() }
                }
                count++
            }
            // The request is sent even when sydaTec() is null. In that case count is
            // not raised and the callback ignores the result.
            HttpClient.instance.doGetResult(URL_VERIFY, paramsMap, RealNameVerifyCallback(eventModel, this))
        }
    }

}
