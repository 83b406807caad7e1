/*
 * Writes the string to the shared map as appOrderId, replacing earlier values.
 */
package com.talletra.sdk.common.event

import java.util.HashMap

class PayAppOrderIdPut(val map: HashMap<String, String>) : (String) -> Unit {
    override fun invoke(p1: String) {
        map["appOrderId"] = p1
    }
}
