/*
 * Passes p1 and the key CHANNEL_APP_ORDER_ID to isString, with a PayAppOrderIdPut on the same map
 * as callback.
 */
package com.talletra.sdk.common.event

import com.talletra.sdk.common.utils.isString

import java.util.HashMap

class PayAppOrderId(val map: HashMap<String, String>) : (Any) -> Unit {
    override fun invoke(p1: Any) {
        p1.isString("CHANNEL_APP_ORDER_ID", PayAppOrderIdPut(map))
    }
}
