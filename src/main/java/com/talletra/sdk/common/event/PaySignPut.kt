/*
 * Writes the string to the shared map as sign, replacing earlier values.
 */
package com.talletra.sdk.common.event

import java.util.HashMap

class PaySignPut(val map: HashMap<String, String>) : (String) -> Unit {
    override fun invoke(p1: String) {
        map["sign"] = p1
    }
}
