/*
 * Same as PayChannelPut8: writes payChannel to the shared map, replacing earlier values.
 */
package com.talletra.sdk.common.event

import java.util.HashMap

class PayChannelPut9(private val map: HashMap<String, String>) : (String) -> Unit {
    override fun invoke(p1: String) {
        map["payChannel"] = p1
    }
}
