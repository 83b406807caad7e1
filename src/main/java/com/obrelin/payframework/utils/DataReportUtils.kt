/*
 * Builds error reports as string maps and hands them by reflection to an external event method,
 * under the event name DSChannelSDK_ plus a report kind. The public pay-error and network-error
 * entry points each fill channel or url fields plus an attach or response payload, often
 * JSON-encoded, and all of them end in addData. The overloads chain: the methodInfo and
 * failed-result variants wrap their details into JSON and reuse the two-argument pay-error path.
 */
package com.obrelin.payframework.utils

import com.obrelin.payframework.ex.openid
import com.obrelin.payframework.ex.session
import com.obrelin.payframework.model.PayParam
import org.json.JSONObject
import java.lang.reflect.Field

object DataReportUtils {

    /**
     * Looks up Gamer's gamerCenter field and invokes custumEvent(String, HashMap) on it. f.get(c)
     * passes the Class object as the receiver, so this only works if the field is static.
     * runCatching swallows every failure, so a missing class, field or method silently drops the
     * report.
     */
    private fun addData(name: String, map: HashMap<String, String>) {
        kotlin.runCatching {
            val c = Class.forName("com.weltazo.tool.Gamer")
            val f: Field = c.getDeclaredField("gamerCenter")
            f.type.getMethod(
                "custumEvent",
                String::class.java,
                HashMap::class.java
            ).invoke(f.get(c),"DSChannelSDK_$name",map)
        }
    }

    private fun formatPayParam(payParam: PayParam) = JSONObject().apply {
        put("appId", payParam.appId)
        put("session",payParam.session)
        put("clientId",payParam.clientId)
        put("payMethod",payParam.payMethod)
        put("wJson",payParam.wJson)
        put("appOrderId",payParam.appOrderId)
        put("createIp",payParam.createIp)
        put("productId",payParam.productId)
        put("productName",payParam.productName)
        put("amount",payParam.amount)
        put("currencyCode",payParam.currencyCode)
        put("payCurrencyCode",payParam.payCurrencyCode)
    }.toString()

    /**
     * Fallback attach for the two-argument overload: the current session and openid values as
     * JSON.
     */
    private fun getAttach() = JSONObject().apply {
        put("session",session)
        put("openid",openid)
    }.toString()

    fun addChannelPayError(channel:String,errorInfo: String) {
        val map = HashMap<String, String>()
        map["channel"] = channel
        map["errorInfo"] = errorInfo
        map["attach"] = getAttach()
        addData("payError",map)
    }

    /**
     * Unlike the two-argument form, attach here carries the full pay parameters instead of session
     * and openid.
     */
    fun addChannelPayError(channel:String,errorInfo: String,payParam: PayParam) {
        val map = HashMap<String, String>()
        map["channel"] = channel
        map["errorInfo"] = errorInfo
        map["attach"] = formatPayParam(payParam)
        addData("payError",map)
    }

    fun addChannelPayError(channel: String, errorInfo: String, methodInfo: String) {
        val error = JSONObject().apply {
            put("error",errorInfo)
            put("methodInfo",methodInfo)
        }.toString()
        addChannelPayError(channel,error)
    }

    fun addChannelPayErrorHasData(channel: String, errorInfo: String, data: String) {
        val map = HashMap<String, String>()
        map["channel"] = channel
        map["errorInfo"] = errorInfo
        map["attach"] = data
        addData("payError",map)
    }

    /**
     * A null code or message is left out, because JSONObject.put with a null value removes the
     * key.
     */
    fun addFailedResult(code: Int?, message: String?, channel: String) {
        val object2 = JSONObject().apply {
            put("code",code)
            put("message",message)
        }.toString()
        addChannelPayError(channel,object2)
    }


    fun addNetError(url: String, params: String, result: String, errorInfo: String) {
        val map = HashMap<String, String>()
        map["url"] = url
        map["param"] = params
        map["response"] = result
        map["errorInfo"] = errorInfo
        addData("netError", map)
    }

    /**
     * A null message or localizedMessage is likewise dropped from the JSON rather than written as
     * null.
     */
    fun addNetException(url: String, params: String, result: String, exception: Exception) {
        val errorInfo = JSONObject().apply {
            put("message",exception.message)
            put("cause",exception.cause)
            put("localizedMessage",exception.localizedMessage)
        }.toString()
        addNetError(url, params, result, errorInfo)
    }

}
