/*
 * Fills the two bind flags from a JSON object string. Blank input leaves the current values, and
 * parse errors are logged rather than thrown.
 */
package com.obrelin.model.center.model

import android.util.Log
import org.json.JSONObject

data class CenterBindStateModel(
    var bindEmail : Int = 0,//是否绑定email
    var bindMobile : Int = 0,//是否绑定手机号
){
    fun format(json : String) {
        try {
            if(json.isBlank()){
                return
            }
            val jsonUA = JSONObject(json)

            // optInt gives 0 for a missing or non-numeric key, so an absent flag is reset to 0
            // rather than kept.
            bindEmail = jsonUA.optInt("bindEmail")
            bindMobile = jsonUA.optInt("bindMobile")

        } catch (e: Throwable) {
            Log.e("LYTag","CenterBindStateModel json error:::${json}:::throwable::${e.cause}")
        }
    }
}
