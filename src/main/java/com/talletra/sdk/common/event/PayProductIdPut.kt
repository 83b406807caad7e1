/*
 * Writes the string to the shared map as productId, replacing earlier values.
 */
package com.talletra.sdk.common.event

import java.util.HashMap

class PayProductIdPut(val map: HashMap<String, String>) : (String) -> Unit {
    override fun invoke(p1: String) {
        map["productId"] = p1
    }
}
