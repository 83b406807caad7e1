/*
 * Builds order summaries from JSON. getList parses an array string and passes each element's text
 * to format on a fresh instance, which sets five fields from one JSON object. Parse errors are
 * logged and swallowed at both levels, so callers always get a list back, though it may be empty.
 */
package com.obrelin.model.center.model

import android.util.Log
import org.json.JSONArray
import org.json.JSONObject

data class CenterOrderModel(
    // 订单号
    var outTradeNo: String = "",
    // 金额
    var amount: Double = 0.0,
    // 状态
    var status: Int = 0,
    // 名称
    var productName: String = "",
    // 时间
    var createTime: Long = 0L
) {
    fun format(json: String) {
        try {
            if (json.isNotBlank()) {
                JSONObject(json).apply {
                    outTradeNo = optString("outTradeNo")
                    amount = optDouble("amount")
                    status = optInt("status")
                    productName = optString("productName")
                    createTime = optLong("createTime")
                }
            }
        } catch (e: Throwable) {
            Log.e("LYTag", "CenterOrderModel json error:::$json::throwable::${e.cause}")
        }
    }

    companion object {
        /**
         * Every element is added even when its own parse fails, in which case it keeps its
         * defaults. For example, [{"amount":5},7] yields two models: the first with amount 5.0,
         * and the second with all defaults, because "7" is not a JSON object.
         */
        fun getList(json: String): List<CenterOrderModel> {
            val tempList = mutableListOf<CenterOrderModel>()
            try {
                if (json.isNotBlank()) {
                    val array = JSONArray(json)
                    for (i in 0 until array.length()) {
                        val model = CenterOrderModel()
                        model.format(array.optString(i))
                        tempList.add(model)
                    }
                }
            } catch (e: Throwable) {
                Log.e("LYTag", "CenterOrderModel getList json error:::$json::throwable::${e.cause}")
            }
            return tempList
        }
    }
}
