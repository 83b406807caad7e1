/*
 * Writes the string to the shared map as currencyCode, replacing earlier values.
 */
package com.talletra.sdk.common.event

import java.util.HashMap

class PayCurrencyCodePut(val map: HashMap<String, String>) : (String) -> Unit {
    override fun invoke(p1: String) {
        map["currencyCode"] = p1
    }
}
