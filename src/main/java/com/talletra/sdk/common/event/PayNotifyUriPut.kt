/*
 * Writes the string to the shared map as notifyUri, replacing earlier values.
 */
package com.talletra.sdk.common.event

import java.util.HashMap

class PayNotifyUriPut(val map: HashMap<String, String>) : (String) -> Unit {
    override fun invoke(p1: String) {
        map["notifyUri"] = p1
    }
}
