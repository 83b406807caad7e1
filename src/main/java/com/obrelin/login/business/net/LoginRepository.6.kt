package com.obrelin.login.business.net

import com.google.gson.Gson
import com.obrelin.base.bean.BaseEncryption
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.net.ApiFailedResponse
import com.obrelin.base.net.ApiResponse
import com.obrelin.base.net.BaseRepository
import com.obrelin.base.utils.AppPrefsUtils
import com.obrelin.base.utils.GamerCenterUtils
import com.obrelin.base.utils.LanguageUtils
import com.obrelin.login.business.bean.ImageCode
import com.obrelin.login.business.bean.Register
import com.obrelin.wb.util.LYSDKLayoutTool
import org.json.JSONObject

/**
 * Each call below follows the same flow: call the service, decode the encrypted body, read errno,
 * errinfo and data, and wrap them in an ApiResponse.
 */
class LoginRepository : BaseRepository() {
    //登录
    suspend fun login(
        principal: String?, clientId: String?, type: String?, autoRegister: Boolean, identity: String?,
    ): ApiResponse<Register> {
        // The login attempt is reported before the request, so failed attempts are counted as
        // well.
        GamerCenterUtils.reportLoginData(2)
        // Used as the key to look up the saved request parameters that go with an error report.
        var key_base = "/v2/oauth/token"
        val result = runCatching {
            LoginApiClient.service.oauthToken(
                principal, clientId, BaseConstance.sid, type, autoRegister, identity
            )
        }
        if (result.isSuccess) {
            val data: BaseEncryption = result.getOrThrow()
            var len = data.len
            var res = data.res
            // Decoding needs both the body and its length, so a response missing either becomes an
            // error without decoding.
            if (len == null || res == null) {
                return handleHttpError(Throwable(NullPointerException("data is null")))
            }
            try {
                // The response body is encrypted; len is the length of the decoded text
                var b: String? = LYSDKLayoutTool.d(res, len.toInt())
                // A null decode is only reported here and is not returned early; the JSON parse
                // below then throws, and the catch turns that into an error response.
                if (b == null) {
                    GamerCenterUtils.reportError(true, 4, 0, "decode error", data.res, null)
                }
                BaseConstance.loggerManager?.showLoggerI("info=========>" + data)
                BaseConstance.loggerManager?.showLoggerI("b=========>" + b)
                val bInfo = JSONObject(b)
                // optInt gives 0 and optString gives "" when a field is missing, so a body without
                // errno ends up as a non-200 code.
                val errno: Int = bInfo.optInt("errno")
                val errinfo: String = bInfo.optString("errinfo")
                val dataInfo: String = bInfo.optString("data")
                val dataa: Any = dataInfo
                BaseConstance.loggerManager?.showLoggerI("data=========>$dataInfo")
                val register: Register? = if (dataa is Register) {
                    dataa
                } else if (dataInfo.isNotBlank() && dataInfo.isJson()) {
                    Gson().fromJson(dataInfo, Register::class.java)
                } else {
                    null
                }
                var apiResponse: ApiResponse<Register> = ApiResponse()
                apiResponse.code = errno
                apiResponse.message = errinfo
                apiResponse.data = register

                // Any errno other than 200 is reported, but the response is still passed to
                // handleHttpOk, so callers must check code themselves.
                if (apiResponse.code != 200) {
                    GamerCenterUtils.reportError(true, 2, apiResponse.code, apiResponse.message, "${apiResponse.data}", AppPrefsUtils.getMap(key_base))
                }

                return handleHttpOk(apiResponse)

            } catch (e: Exception) {
                // Decode, JSON and Gson failures all end up here.
                return handleHttpError(Throwable(e))
            }
        }
        val e = result.exceptionOrNull()
        // A failed runCatching carries its exception, which is passed on as the error.
        return if (e != null) handleHttpError(e) else ApiFailedResponse(-1000, "")
    }

    //邮箱注册
    suspend fun registerByEmail(
        email: String?,
        password: String?,
        code: String?,
    ): ApiResponse<ImageCode> {
        var key_base = "/register/email"

        val result = runCatching {
            LoginApiClient.service.registerEmail(
                BaseConstance.appId ?: "", BaseConstance.sid, email, password, code, LanguageUtils.getLang()
            )
        }
        if (result.isSuccess) {
            val data: BaseEncryption = result.getOrThrow()
            var len = data.len
            var res = data.res
            if (len == null || res == null) {
                return handleHttpError(Throwable(NullPointerException("data is null")))
            }
            try {
                var b: String? = LYSDKLayoutTool.d(res, len.toInt())
                if (b == null) {
                    GamerCenterUtils.reportError(true, 4, 0, "decode error", data.res, null)
                }
                BaseConstance.loggerManager?.showLoggerI("info=========>" + data)
                BaseConstance.loggerManager?.showLoggerI("b=========>" + b)
                val bInfo = JSONObject(b)
                val errno: Int = bInfo.optInt("errno")
                val errinfo: String = bInfo.optString("errinfo")
                val dataInfo: String = bInfo.optString("data")
                val dataa: Any = dataInfo
                BaseConstance.loggerManager?.showLoggerI("data=========>$dataInfo")
                val imageCode: ImageCode? = if (dataa is ImageCode) {
                    dataa
                } else if (dataInfo.isNotBlank() && dataInfo.isJson()) {
                    Gson().fromJson(dataInfo, ImageCode::class.java)
                } else {
                    null
                }
                var apiResponse: ApiResponse<ImageCode> = ApiResponse()
                apiResponse.code = errno
                apiResponse.message = errinfo
                apiResponse.data = imageCode

                if (apiResponse.code != 200) {
                    GamerCenterUtils.reportError(true, 2, apiResponse.code, apiResponse.message, "${apiResponse.data}", AppPrefsUtils.getMap(key_base))
                }
                return handleHttpOk(apiResponse)

            } catch (e: Exception) {
                return handleHttpError(Throwable(e))
            }
        }
        val e = result.exceptionOrNull()
        return if (e != null) handleHttpError(e) else ApiFailedResponse(-1000, "")
    }

    //检查账号是否被使用
    suspend fun verifyUsername(
        username: String?,
    ): ApiResponse<String> {
        var key_base = "/api/verifyUsername"

        val result = runCatching {
            LoginApiClient.service.verifyUsername(
                BaseConstance.appId ?: "", BaseConstance.sid, username
            )
        }
        if (result.isSuccess) {
            val data: BaseEncryption = result.getOrThrow()
            var len = data.len
            var res = data.res
            if (len == null || res == null) {
                return handleHttpError(Throwable(NullPointerException("data is null")))
            }
            try {
                var b: String? = LYSDKLayoutTool.d(res, len.toInt())
                if (b == null) {
                    GamerCenterUtils.reportError(true, 4, 0, "decode error", data.res, null)
                }
                BaseConstance.loggerManager?.showLoggerI("info=========>" + data)
                BaseConstance.loggerManager?.showLoggerI("b=========>" + b)
                val bInfo = JSONObject(b)
                val errno: Int = bInfo.optInt("errno")
                val errinfo: String = bInfo.optString("errinfo")
                val dataInfo: String = bInfo.optString("data")
                val dataa: Any = dataInfo
                BaseConstance.loggerManager?.showLoggerI("data=========>$dataInfo")
                // dataa always holds the String read from "data", so this branch is always taken
                // and the raw text is used as is.
                val verified: String? = if (dataa is String) {
                    dataa
                } else if (dataInfo.isNotBlank() && dataInfo.isJson()) {
                    Gson().fromJson(dataInfo, String::class.java)
                } else {
                    null
                }
                var apiResponse: ApiResponse<String> = ApiResponse()
                apiResponse.code = errno
                apiResponse.message = errinfo
                apiResponse.data = verified

                if (apiResponse.code != 200) {
                    GamerCenterUtils.reportError(true, 2, apiResponse.code, apiResponse.message, "${apiResponse.data}", AppPrefsUtils.getMap(key_base))
                }
                return handleHttpOk(apiResponse)

            } catch (e: Exception) {
                return handleHttpError(Throwable(e))
            }
        }
        val e = result.exceptionOrNull()
        return if (e != null) handleHttpError(e) else ApiFailedResponse(-1000, "")
    }

    companion object {
        /**
         * NONE skips locking, so if two threads touch instance at the same time before it is set,
         * each may build its own LoginRepository.
         */
        val instance: LoginRepository by lazy(mode = LazyThreadSafetyMode.NONE) {
            LoginRepository()
        }
    }


}
