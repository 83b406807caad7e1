/*
 * Serializable holder for a single integer type that defaults to 0.
 */
package com.obrelin.base.bean

import java.io.Serializable

data class ThirdLoginData(
    var type: Int = 0,
): Serializable {
    override fun toString(): String {
        return "ThirdLoginData(type=$type)"
    }
}
