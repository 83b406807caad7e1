/*
 * Parses device records from JSON. getList walks a JSON array and builds one model per element by
 * passing that element's string form to format, which overwrites each field from the object.
 * Failures are logged instead of thrown, so callers always get a value back.
 */
package com.obrelin.model.center.model

import android.util.Log
import org.json.JSONArray
import org.json.JSONObject

data class CenterDeviceModel(
    var deviceId : String = "unknown",
    var deviceName : String = "unknown",
    var id : String = "unknown",
    var lastActiveTime : Long = 0,
    var lastIp : String = "unknown",
    var lastLocation : String = "unknown",
    var sysVersion : String = "unknown",
    var uid : String = "unknown",
){

    /**
     * Keys missing from the object do not keep the "unknown" defaults; they are replaced by the
     * optString and optLong fallbacks.
     */
    fun format(json : String) {
        try {
            if(json.isBlank()){
                return
            }
            val jsonUA = JSONObject(json)

            deviceId = jsonUA.optString("deviceId")//设备Id
            deviceName = jsonUA.optString("deviceName")//设备名
            id = jsonUA.optString("id")
            lastActiveTime = jsonUA.optLong("lastActiveTime")//最后活跃时间戳
            lastIp = jsonUA.optString("lastIp")//最后登录ip
            lastLocation = jsonUA.optString("lastLocation")//最后登录地区
            sysVersion = jsonUA.optString("sysVersion")//系统版本
            uid = jsonUA.optString("uid")//用户UID
        } catch (e: Throwable) {
            Log.e("LYTag","CenterDeviceModel json error:::${json}::throwable::${e.cause}")
        }
    }

    companion object{
        fun getList(json : String) : List<CenterDeviceModel> {
            val list = ArrayList<CenterDeviceModel>()
            try {
                // Blank input returns an empty list without logging anything.
                if(json.isNotBlank()){
                    val jsonArray = JSONArray(json)
                    val length = jsonArray.length()
                    for(index in 0 until length){
                        list.add(CenterDeviceModel().apply {
                            // An element that is not an object makes format log an error and keep
                            // its defaults, so the list length still matches the array length.
                            format(jsonArray.optString(index))
                        })
                    }
                }
            } catch (e: Throwable) {
                // Only a failure to parse the array itself reaches here, and the list is then
                // returned empty.
                Log.e("LYTag","CenterDeviceModel getList json error:::${json}::throwable::${e.cause}")
            }

            return list
        }
    }

}
