package com.obrelin.login.business.net

import android.app.Activity
import com.google.gson.Gson
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.net.ApiFailedResponse
import com.obrelin.base.net.ApiResponse
import com.obrelin.base.net.BaseRepository
import com.obrelin.base.utils.AppPrefsUtils
import com.obrelin.base.utils.GamerCenterUtils
import com.obrelin.login.business.bean.UserAuth
import com.obrelin.wb.util.LYSDKLayoutTool
import org.json.JSONObject

// Login request repository: calls the login service and decodes its
// encrypted replies into API responses.
open class LoginRepository private constructor():BaseRepository() {
    /**
     * Synchronized lazy init gives one shared instance even when first used from several threads
     * at once.
     */
    companion object {

        /**
         * 获取单例
         *
         * @return 本类实例
         */
        val instance: LoginRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LoginRepository() }
    }

    /**
     * 短信登录
     * @param phone 手机号
     * @param appId 应用 id
     * */
    suspend fun smsLogin(
        phone: String,
        appId: String
    ): ApiResponse<String?> {
        val url = "/V201601/Sms/login"
        val loginResult = runCatching {
            // runCatching catches every Throwable, so network failures become error responses
            // instead of leaving this suspend call.
            LoginService2.getService().smsLogin(phone, appId, BaseConstance.sid, false)
        }
        if (loginResult.isSuccess) {
            val request = loginResult.getOrThrow()
            if (request.len==null||request.res==null){
                return  handleHttpError(Throwable(NullPointerException("data is null")))
            }
            return try {
                val content= request.res
                // len was checked for null just above, so the !! cannot throw here.
                val b= LYSDKLayoutTool.d( content, request.len!!.toInt())
                // A null result is only reported; parsing still goes on, and any exception it
                // raises becomes an error response in the catch below.
                if(b==null){
                    GamerCenterUtils.reportError(true,4,0,"decode error",
                        request.res,null)
                }
                BaseConstance.loggerManager?.showLoggerI("info=========>$request")
                BaseConstance.loggerManager?.showLoggerI("b=========>$b")
                val jsonObject= JSONObject(b)
                val errno=jsonObject.optInt("errno")
                val errinfo=jsonObject.optString("errinfo")
                val data=jsonObject.optString("data")
                val d= data
                BaseConstance.loggerManager?.showLoggerI("data=========>$data")
                // optString always returns a String, so result is data itself; an absent field
                // gives an empty string, never null.
                val result= if (d is String) d else{
                    if(data.isBlank()||!isJson(data)) null
                    else{
                        Gson().fromJson(data,String::class.java)
                    }
                }
                val apiResponse= ApiResponse<String?>()
                apiResponse.code=errno
                apiResponse.message=errinfo
                apiResponse.data=result
                // optInt yields 0 when errno is missing, so such a reply is reported as a failure,
                // not passed as 200.
                if (apiResponse.code==null||apiResponse.code!=200){
                    GamerCenterUtils.reportError(true,2,apiResponse.code,apiResponse.message,
                        apiResponse.data.toString(), AppPrefsUtils.getMap(url))
                }
                handleHttpOk(apiResponse)
            }catch (e2:Exception){
                handleHttpError(Throwable(e2))
            }
        }
        val e = loginResult.exceptionOrNull()
        return if (e != null) handleHttpError(e) else ApiFailedResponse(-1000, "")
    }

    /**
     * The session outcome is only logged; nothing is returned or stored.
     */
    suspend fun checkSession(token: String) {
        val url = "/v2/oauth/session"
        val sessionResult = runCatching {
            LoginService2.getService().oauthSession(BaseConstance.appId ?: "", token)
        }
        val sessionResponse: ApiResponse<UserAuth> = if (sessionResult.isSuccess) {
            val authResponse = sessionResult.getOrThrow()
            if (authResponse.len!=null&&authResponse.res!=null) {
                try {
                    val content= authResponse.res
                    val b=LYSDKLayoutTool.d( content, authResponse.len!!.toInt())

                    if(b==null){
                        GamerCenterUtils.reportError(true,4,0,"decode error",
                            authResponse.res,null)
                    }
                    BaseConstance.loggerManager?.showLoggerI("info=========>$authResponse")
                    BaseConstance.loggerManager?.showLoggerI("b=========>$b")

                    val jsonObject= JSONObject(b)
                    val errno=jsonObject.optInt("errno")
                    val errinfo=jsonObject.optString("errinfo")
                    val data=jsonObject.optString("data")
                    val d: Any = data

                    BaseConstance.loggerManager?.showLoggerI("data=========>$data")
                    // data is a String here, so the Gson branch decides: blank or non-JSON data
                    // leaves the payload null.
                    val result= if (d is UserAuth) d else{
                        if(data.isBlank()||!isJson(data)) null
                        else{
                            Gson().fromJson(data,UserAuth::class.java)
                        }
                    }
                    val apiResponse= ApiResponse<UserAuth>()
                    apiResponse.code=errno
                    apiResponse.message=errinfo
                    apiResponse.data=result
                    if (apiResponse.code==null||apiResponse.code!=200){
                        GamerCenterUtils.reportError(true,2,apiResponse.code,apiResponse.message,
                            apiResponse.data.toString(), AppPrefsUtils.getMap(url))
                    }
                    handleHttpOk(apiResponse)
                } catch (e2: Exception) {
                    handleHttpError(Throwable(e2))
                }
            } else {
                handleHttpError(Throwable(NullPointerException("data is null")))
            }
        } else {
            // 网络异常也用 ApiResponse 包装
            val e = sessionResult.exceptionOrNull()
            if (e != null) handleHttpError(e) else ApiFailedResponse(-1000, "")
        }
        // Success and failure each write their own log line.
        sessionResponse.handleResponse(
            view = { BaseConstance.loggerManager?.showLoggerI("session=========>success") },
            service = { BaseConstance.loggerManager?.showLoggerI("session=========>failed") }
        )

    }

    /**
     * Returns the result of LYSDKLayoutTool.a, or false when res or len is missing or the request
     * throws.
     */
    suspend fun initKeys(): Boolean {
        val keyResult = runCatching {
            LoginService2.getService().getKeys(BaseConstance.appId ?: "")
        }
        if (keyResult.isSuccess) {
            val keyResponse = keyResult.getOrThrow()
            return if (keyResponse.res != null&&keyResponse.len!=null) {
                val activity:Activity? = BaseConstance.activity
               // res arrives Base64 text and is turned into bytes before the call below.
               val tmp=com.obrelin.base.utils.Base64.decode(keyResponse.res)
                LYSDKLayoutTool.a(activity, tmp, keyResponse.len!!.toInt())
            } else {
                false
            }
        }
        val e = keyResult.exceptionOrNull()
        if (e != null) {
            // 异常时上报错误
            GamerCenterUtils.reportError(true,4,0,e.message,null, AppPrefsUtils.getMap("/keys/v3"))
            return false
        }
        return false
    }
}
