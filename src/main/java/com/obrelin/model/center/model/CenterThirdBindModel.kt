/*
 * Parses JSON text into third-party account binding entries. getList walks a JSON array and passes
 * each element's string form to format, which fills one model's fields in place.
 */
package com.obrelin.model.center.model

import android.util.Log
import org.json.JSONArray
import org.json.JSONObject

data class CenterThirdBindModel(
    var type: Int = 0,
    var channel: String = "",//渠道名称
    var isBind: Boolean = false, // 是否绑定
    var channelUid: String = "" //渠道UID
) {
    fun format(json: String) {
        try {
            if (json.isNotBlank()) {
                val jsonObject = JSONObject(json)
                channel = jsonObject.optString("channel")
                channelUid = jsonObject.optString("channelUid")
                type = jsonObject.optInt("type")
                // A binding counts as present exactly when channel is non-empty; for example,
                // {"channel":"","type":2} gives isBind false and type 2.
                isBind = channel.isNotEmpty()
            }
        } catch (throwable: Throwable) {
            Log.e("LYTag", "CenterThirdBindModel json error:::$json::throwable::${throwable.cause}")
        }
    }


    companion object {
        fun getList(json: String): MutableList<CenterThirdBindModel> {
            val list = mutableListOf<CenterThirdBindModel>()
            try {
                if (json.isNotBlank()) {
                    val array = JSONArray(json)
                    for (index in 0 until array.length()) {
                        val model = CenterThirdBindModel()
                        // A bad element still yields a default model, since format catches its own
                        // error, so the list length matches the array length.
                        model.format(array.optString(index))
                        list.add(model)
                    }
                }
            } catch (throwable: Throwable) {
                Log.e(
                    "LYTag",
                    "CenterThirdBindModel getList json error:::$json::throwable::${throwable.cause}"
                )
            }
            // Blank or malformed input returns an empty list rather than throwing.
            return list
        }
    }
}
