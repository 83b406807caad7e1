/*
 * Holds a numeric code and a raw data string, and toString prints the data in quotes.
 */
package com.obrelin.model.center.model

data class CenterResultModel(var code: Int = 0,
                             var data: String = "") {
    override fun toString(): String {
        return "CenterResultModel(code=$code, data='$data')"
    }
}
