/*
 * Writes the string to the shared map as totalFee, replacing earlier values.
 */
package com.talletra.sdk.common.event

import java.util.HashMap

class PayTotalFeePut(private val map: HashMap<String, String>) : (String) -> Unit {
    override fun invoke(p1: String) {
        map["totalFee"] = p1
    }
}
