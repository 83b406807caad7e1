/*
 * On "EVENT_LOCAL_ORDER_REPORT", POSTs the event's map to URL_ORDER_REPORT. If the post fails
 * while an openId is set, OrderReportCallback passes the same params to addOrderEventAppend on a
 * new JSONObject; a successful post needs no further action.
 */
package com.talletra.sdk.common.event

import com.talletra.sdk.common.ex.URL_ORDER_REPORT
import com.talletra.sdk.common.ex.openId
import com.talletra.sdk.common.innerCall.HttpCallback
import com.talletra.sdk.common.net.HttpClient
import com.talletra.sdk.common.utils.addOrderEventAppend
import org.json.JSONObject

class OrderReportListener : lorvaTia.ly_login_coreCore5_2 {
  override fun onEvent(eventModel: lorvaTia.quadaRex_2) {
     if (eventModel.event=="EVENT_LOCAL_ORDER_REPORT") {
        val params = eventModel.map
        params?.let {
           HttpClient.instance.doPost(URL_ORDER_REPORT, it, OrderReportCallback(it))
        }
     }
  }

  /**
   * Keeps the exact map that was sent, so a failed report can be passed on unchanged.
   */
  class OrderReportCallback(val params: HashMap<String, String>) : HttpCallback {

     override fun onFail(throwable: Throwable) {
        if (openId != null) {
           // This step is skipped when openId is null.
           JSONObject().addOrderEventAppend(params)
        }
     }

     override fun onSuccess(result: String) {

     }
  }
}
