/*
 * Passes p1 and the key CHANNEL_PRODUCT_NAME to isString, with a PayProductNamePut on the same map
 * as callback.
 */
package com.talletra.sdk.common.event

import com.talletra.sdk.common.utils.isString

import java.util.HashMap

class PayProductName(private val map: HashMap<String, String>) : (Any) -> Unit {
    override fun invoke(p1: Any) {
        p1.isString("CHANNEL_PRODUCT_NAME", PayProductNamePut(map))
    }
}
