/*
 * Writes the string to the shared map as attach, replacing earlier values.
 */
package com.talletra.sdk.common.event

import java.util.HashMap

class PayAttach(val map: HashMap<String, String>) : (String) -> Unit {
    override fun invoke(p1: String) {
        map["attach"] = p1
    }
}
