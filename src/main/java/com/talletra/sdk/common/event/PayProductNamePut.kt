/*
 * Writes the string to the shared map as productName, replacing earlier values.
 */
package com.talletra.sdk.common.event

import java.util.HashMap

class PayProductNamePut(private val map: HashMap<String, String>) : (String) -> Unit {
    override fun invoke(p1: String) {
        map["productName"] = p1
    }
}
