/*
 * Passes p1 and the key CHANNEL_NOTIFY_URL to isString, with a PayNotifyUriPut on the same map as
 * callback.
 */
package com.talletra.sdk.common.event

import com.talletra.sdk.common.utils.isString

import java.util.HashMap

class PayNotifyUri(val map: HashMap<String, String>) : (Any) -> Unit {
    override fun invoke(p1: Any) {
        p1.isString("CHANNEL_NOTIFY_URL", PayNotifyUriPut(map))
    }
}
