/*
 * Sets the verification flag, name and ID number from a JSON object string. Blank or malformed
 * input leaves the current values, and a missing key gives 0 or "".
 */
package com.obrelin.model.center.model

import android.util.Log
import org.json.JSONObject

data class CenterRealInfoModel(
    var verify: Int = 0,
    var realname: String = "",
    var idcard: String = ""
){
    fun format(json: String) {
        try {
            if (json.isNotBlank()) {
                JSONObject(json).apply {
                    verify = optInt("verify")
                    realname = optString("realname")
                    idcard = optString("idcard")
                }
            }
        } catch (e: Throwable) {
            Log.e("LYTag", "CenterRealInfoModel json error:::$json::throwable::${e.cause}")
        }
    }
}
