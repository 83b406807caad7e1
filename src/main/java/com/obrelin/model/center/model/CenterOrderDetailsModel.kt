/*
 * Fills an order-detail record in place from a JSON object string. The format method overwrites
 * every field from the key of the same name. A blank or unparsable string leaves all fields as
 * they were.
 */
package com.obrelin.model.center.model

import android.util.Log
import org.json.JSONObject

data class CenterOrderDetailsModel(
    // 订单的金额
    var amount: Double = 0.0,
    // 订单的商品名称
    var productName: String = "",
    // 订单的状态
    var status: Int = 0,
    // 游戏名称
    var gameName: String = "",
    var createTime: Long = 0L,
    var finishTime: Long = 0L,
    // 订单的支付方式
    var payMethod: String = "",
    //订单号
    var outTradeNo: String = "",
    //订单类型
    var orderType: String = "",
) {
    /**
     * The string is parsed before any field is assigned, so malformed JSON throws at the
     * JSONObject constructor and nothing changes. A missing key gives "" for strings, 0 for status
     * and times, and NaN for amount rather than the 0.0 default.
     */
    fun format(json: String) {
        try {
            if (json.isNotBlank()) {
                JSONObject(json).apply {
                    amount = optDouble("amount")
                    productName = optString("productName")
                    status = optInt("status")
                    gameName = optString("gameName")
                    createTime = optLong("createTime")
                    finishTime = optLong("finishTime")
                    payMethod = optString("payMethod")
                    outTradeNo = optString("outTradeNo")
                    orderType = optString("orderType")
                }
            }
        } catch (e: Throwable) {
            Log.e("LYTag", "CenterOrderDetailsModel json error:::$json::throwable::${e.cause}")
        }
    }
}
