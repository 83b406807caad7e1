/*
 * Writes the string to the shared map as deviceInfo, replacing earlier values.
 */
package com.talletra.sdk.common.event

import java.util.HashMap

class PayDeviceInfo(val map: HashMap<String, String>) : (String) -> Unit {
    override fun invoke(p1: String) {
        map["deviceInfo"] = p1
    }
}
