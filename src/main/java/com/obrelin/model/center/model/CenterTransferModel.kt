/*
 * Holds a transfer id and code that format reads from a JSON object, updating fields in place and
 * logging, not throwing, on malformed input.
 */
package com.obrelin.model.center.model

import android.util.Log
import org.json.JSONObject

data class CenterTransferModel(
    var transferId: String = "",//转移Id
    var code: String = ""
) {
    fun format(json: String) {
        try {
            if (json.isNotBlank()) {
                val jsonObject = JSONObject(json)
                transferId = jsonObject.optString("transferId")
                code = jsonObject.optString("code")
            }
        } catch (throwable: Throwable) {
            Log.e("LYTag", "CenterTransferModel json error:::$json::throwable::${throwable.cause}")
        }
    }
}
