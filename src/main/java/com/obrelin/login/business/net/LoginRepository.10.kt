package com.obrelin.login.business.net

import com.google.gson.Gson
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.net.ApiResponse
import com.obrelin.base.net.BaseRepository
import com.obrelin.base.utils.AppPrefsUtils
import com.obrelin.base.utils.GamerCenterUtils
import com.obrelin.base.utils.LanguageUtils
import com.obrelin.wb.util.LYSDKLayoutTool
import org.json.JSONObject

/**
 * Shared repository for the login flow's account-recovery calls. Each call decrypts the reply,
 * reads the errno/errinfo/data fields, and wraps them in an ApiResponse.
 */
open class LoginRepository : BaseRepository() {
    companion object {
        /**
         * A lazy singleton. By default Kotlin's lazy is synchronized, so concurrent first calls
         * still build only one instance.
         */
        val instance: LoginRepository by lazy { LoginRepository() }
    }
    //获取用户密保问题
    suspend fun getQuestionByUsername(username: String): ApiResponse<String> {
        // This is used only as the key for AppPrefsUtils.getMap when a non-200 errno is reported.
        val path = "/api/getQuestionByUsername"
        val lyVisitRes = try {
            LoginApiClient.service.getQuestionByUsername(
                BaseConstance.appId ?: "",
                BaseConstance.sid,username,LanguageUtils.getLang()
            )
        } catch (e: Throwable) {
            // A network or transport failure ends here, before any decrypting is tried.
            return handleHttpError(e)
        }
        val len = lyVisitRes.len
        val enData = lyVisitRes.res
        // The decoder needs both the payload and its length, so a reply missing either one is an
        // error.
        if (len == null || enData == null) {
            return handleHttpError(Throwable(NullPointerException("data is null")))
        }
        try {
            // Decrypt the reply body
            val deData = LYSDKLayoutTool.d(enData, len.toInt())
            if (deData == null) {
                // A decode failure is reported along with the still-encrypted payload, so it can
                // be examined later.
                GamerCenterUtils.reportError(
                    true,
                    4,
                    0,
                    "decode error",
                    lyVisitRes.res,
                    null
                )
            }
            BaseConstance.loggerManager?.showLoggerI("info=========>$lyVisitRes")
            BaseConstance.loggerManager?.showLoggerI("b=========>$deData")
            val jsonObject = JSONObject(deData)
            // optInt gives 0 when errno is absent, so a reply without errno counts as non-200 and
            // is reported.
            val errno = jsonObject.optInt("errno")
            val errinfo = jsonObject.optString("errinfo")
            // optString gives "" when data is absent, so a successful reply can carry empty data.
            val data = jsonObject.optString("data")
            BaseConstance.loggerManager?.showLoggerI("data=========>$data")
            val letData = if (data is String){
                data
            }else{
                if (data.isNotBlank() && isJson(data)) Gson().fromJson(data,String::class.java) else null
            }
            val response = ApiResponse<String>()
            response.code = errno
            response.message = errinfo
            response.data = letData
            // A non-200 errno is still returned through handleHttpOk, so callers must check code
            // themselves.
            if (response.code != 200) {
                GamerCenterUtils.reportError(
                    true,
                    2,
                    response.code,
                    response.message,
                    response.data.toString(),
                    AppPrefsUtils.getMap(path)
                )
            }
            return handleHttpOk(response)
        } catch (e: Exception) {
            // Any parse failure, such as malformed JSON, is returned as an error response and not
            // thrown.
            return handleHttpError(Throwable(e))
        }
    }
    //重置密码验证验证码
    suspend fun checkResetPwdCode(phone:String,code:String): ApiResponse<String> {
        // This is only an error-report lookup key, the same as the path in getQuestionByUsername.
        val path = "V201601/Sms/resetpwdCodeCheck"
        val lyVisitRes = try {
            LoginApiClient.service.resetPwdCodeCheck(
                BaseConstance.appId ?: "",
                BaseConstance.sid,phone,code
            )
        } catch (e: Throwable) {
            return handleHttpError(e)
        }
        val len = lyVisitRes.len
        val enData = lyVisitRes.res
        // Both the payload and its length are required by the decoder.
        if (len == null || enData == null) {
            return handleHttpError(Throwable(NullPointerException("data is null")))
        }
        try {
            // Decrypt the reply body
            val deData = LYSDKLayoutTool.d(enData, len.toInt())
            if (deData == null) {
                GamerCenterUtils.reportError(
                    true,
                    4,
                    0,
                    "decode error",
                    lyVisitRes.res,
                    null
                )
            }
            BaseConstance.loggerManager?.showLoggerI("info=========>$lyVisitRes")
            BaseConstance.loggerManager?.showLoggerI("b=========>$deData")
            val jsonObject = JSONObject(deData)
            val errno = jsonObject.optInt("errno")
            val errinfo = jsonObject.optString("errinfo")
            val data = jsonObject.optString("data")
            BaseConstance.loggerManager?.showLoggerI("data=========>$data")
            val letData = if (data is String){
                data
            }else{
                if (data.isNotBlank() && isJson(data)) Gson().fromJson(data,String::class.java) else null
            }
            val response = ApiResponse<String>()
            response.code = errno
            response.message = errinfo
            response.data = letData
            // A non-200 errno is reported here but still returned as an ok response.
            if (response.code != 200) {
                GamerCenterUtils.reportError(
                    true,
                    2,
                    response.code,
                    response.message,
                    response.data.toString(),
                    AppPrefsUtils.getMap(path)
                )
            }
            return handleHttpOk(response)
        } catch (e: Exception) {
            return handleHttpError(Throwable(e))
        }
    }
    //验证邮箱验证码
    suspend fun verifyMailCode(email:String,code:String): ApiResponse<String> {
        // This is only an error-report lookup key.
        val path = "/api/verifyMailCode"
        val lyVisitRes = try {
            LoginApiClient.service.verifyMailCode(
                BaseConstance.appId ?: "",
                BaseConstance.sid,email,code
            )
        } catch (e: Throwable) {
            return handleHttpError(e)
        }
        val len = lyVisitRes.len
        val enData = lyVisitRes.res
        // Both the payload and its length are required by the decoder.
        if (len == null || enData == null) {
            return handleHttpError(Throwable(NullPointerException("data is null")))
        }
        try {
            // Decrypt the reply body
            val deData = LYSDKLayoutTool.d(enData, len.toInt())
            if (deData == null) {
                GamerCenterUtils.reportError(
                    true,
                    4,
                    0,
                    "decode error",
                    lyVisitRes.res,
                    null
                )
            }
            BaseConstance.loggerManager?.showLoggerI("info=========>$lyVisitRes")
            BaseConstance.loggerManager?.showLoggerI("b=========>$deData")
            val jsonObject = JSONObject(deData)
            val errno = jsonObject.optInt("errno")
            val errinfo = jsonObject.optString("errinfo")
            val data = jsonObject.optString("data")
            BaseConstance.loggerManager?.showLoggerI("data=========>$data")
            val letData = if (data is String){
                data
            }else{
                if (data.isNotBlank() && isJson(data)) Gson().fromJson(data,String::class.java) else null
            }
            val response = ApiResponse<String>()
            response.code = errno
            response.message = errinfo
            response.data = letData
            // A non-200 errno is reported here but still returned as an ok response, so callers
            // check code.
            if (response.code != 200) {
                GamerCenterUtils.reportError(
                    true,
                    2,
                    response.code,
                    response.message,
                    response.data.toString(),
                    AppPrefsUtils.getMap(path)
                )
            }
            return handleHttpOk(response)
        } catch (e: Exception) {
            return handleHttpError(Throwable(e))
        }
    }
}
