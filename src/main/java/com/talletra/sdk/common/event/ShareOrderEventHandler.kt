package com.talletra.sdk.common.event

import com.talletra.sdk.common.ex.openId
import com.talletra.sdk.common.ex.session
import com.talletra.sdk.common.utils.addEventAppend
import com.talletra.sdk.common.utils.cleanEvent
import com.talletra.sdk.common.utils.questEvent
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * On init, reports stored orders every 60 seconds, with the first run 60 seconds after init.
 */
class ShareOrderEventHandler : lorvaTia.ly_login_coreCore5_2 {
    override fun onEvent(eventModel: lorvaTia.quadaRex_2) {
        when (eventModel.event) {
            "EVENT_INIT" -> {
                val core = LoginCore.instance
                // A new two-thread executor is handed to the core. The schedule below starts only
                // if spareExecutor holds one.
                core.spareExecutor = ScheduledThreadPoolExecutor(2)
                core.spareExecutor?.let {
                    it.scheduleAtFixedRate({
                        reportShareOrders()
                    }, 60, 60, TimeUnit.SECONDS)
                }

            }
        }
    }

    companion object {

        /**
         * The stored value holds JSON objects joined by "&", each with OPEN_ID and ORDER_ID.
         * Orders of the current openId are reported and the rest are written back. For example,
         * with "A&B" where only A matches, A is reported and B is re-appended.
         */
        private fun reportShareOrders() {
            questEvent("SHARE_ORDER")?.let {
                if (it.isBlank()) return
                // With no player logged in the store is left as it is, for a later run.
                val openId = openId ?: return
                cleanEvent("SHARE_ORDER")
                // Each entry ends in "&", so the empty piece after the last one is skipped. A
                // malformed entry or missing key throws here, after the clear. The exception ends
                // this run and all later scheduled runs.
                val orders = it.split("&").filter { it.isNotBlank() }.map { JSONObject(it) }
                        .filter { it.get("OPEN_ID").toString() == openId }
                        .map {
                            it.get("ORDER_ID").toString()
                        }
                orders.forEach {
                    val reportParam = hashMapOf<String, String>().also { map ->
                        session?.let { s -> map["session"] = s }
                        map["unionOrderId"] = it
                    }
                    lorvaTia.sydaTec_2.addEvent(
                            lorvaTia.quadaRex_2(
                                    "EVENT_LOCAL_ORDER_REPORT",
                                    reportParam
                            )
                    )
                }
                // orders of other users are stored back for later
                it.split("&").filter { it.isNotBlank() }.map { JSONObject(it) }
                        .filter { it.get("OPEN_ID").toString() != openId }
                        .forEach {
                            it.addEventAppend("SHARE_ORDER")
                        }
            }
        }
    }
}
