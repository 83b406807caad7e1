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
import com.obrelin.wb.util.LYSDKLayoutTool
import org.json.JSONObject

open class LoginRepository : BaseRepository() {

    companion object {

        /**
         * One shared repository, created on first use; lazy's default mode synchronizes that first
         * creation across threads.
         */
        private val instance by lazy { LoginRepository() }

        fun getRepository(): LoginRepository = instance
    }

    /**
     * 通过邮箱发送验证码
     * @param email String
     * @return ApiResponse<String>
     */
    suspend fun sendMailCode(email: String): ApiResponse<String> {
        // Used only as the key for AppPrefsUtils.getMap when a non-200 code is reported, not as
        // the request URL.
        val path = "/api/sendMailCode"
        val result = runCatching {
            LoginApiProvider.getApi().sendMailCode(
                BaseConstance.appId ?: "",
                BaseConstance.sid,
                email,
                "0",
                LanguageUtils.getLang()
            )
        }
        if (result.isSuccess) {
            val info: BaseEncryption = result.getOrThrow()
            val len = info.len
            val res = info.res
            // Both len and res are needed for decryption; if either is missing, the call ends as
            // an error instead of a response with empty fields.
            if (len != null && res != null) {
                try {
                    // 解密返回数据，得到 errno / errinfo / data 结构的 JSON
                    val b = LYSDKLayoutTool.d(res, len.toInt())
                    // A failed decryption is reported with the still-encrypted res, but parsing
                    // continues, so the error that follows ends up in the catch below.
                    if (b == null) {
                        GamerCenterUtils.reportError(true, 4, 0, "decode error", info.res, null)
                    }
                    BaseConstance.loggerManager?.showLoggerI("info=========>$info")
                    BaseConstance.loggerManager?.showLoggerI("b=========>$b")
                    val json = JSONObject(b)
                    // optInt yields 0 when "errno" is absent or not numeric, so such a body counts
                    // as a non-200 code and is reported below; missing "errinfo" or "data" become
                    // empty strings.
                    val errno = json.optInt("errno")
                    val errinfo = json.optString("errinfo")
                    val dataInfo = json.optString("data")
                    var data: Any? = dataInfo
                    BaseConstance.loggerManager?.showLoggerI("data=========>$dataInfo")
                    if (data !is String) {
                        data = if (dataInfo.isNotBlank() && isJson(dataInfo)) {
                            Gson().fromJson(dataInfo, String::class.java)
                        } else {
                            null
                        }
                    }
                    val response = ApiResponse<String>()
                    response.code = errno
                    response.message = errinfo
                    response.data = data as String?
                    if (response.code != 200) {
                        // Any code other than 200 is reported together with the data and the map
                        // stored under this request's path, and is still handed to handleHttpOk,
                        // which decides how to surface it.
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
                    // Decryption, JSON and Gson failures all end here, wrapped in a new Throwable,
                    // so the caller never sees them thrown.
                    return handleHttpError(Throwable(e))
                }
            }
            return handleHttpError(Throwable(NullPointerException("data is null")))
        }
        val e = result.exceptionOrNull()
        // A failed network call, including one that threw inside runCatching, is passed to
        // handleHttpError; -1000 with an empty message is used only when no exception is recorded.
        return if (e != null) handleHttpError(e) else ApiFailedResponse(-1000, "")
    }

    /**
     * 重置密码
     * @param phone String
     * @return ApiResponse<String>
     */
    suspend fun resetPassword(phone: String): ApiResponse<String> {
        // Used only as the key for AppPrefsUtils.getMap when a non-200 code is reported, not as
        // the request URL.
        val path = "/V201601/Sms/resetpwd"
        val result = runCatching {
            // Unlike sendMailCode, no language argument is sent with this request.
            LoginApiProvider.getApi().sendResetPasswordSms(
                BaseConstance.appId ?: "",
                BaseConstance.sid,
                phone,
                "0"
            )
        }
        if (result.isSuccess) {
            val info: BaseEncryption = result.getOrThrow()
            val len = info.len
            val res = info.res
            if (len != null && res != null) {
                try {
                    // 解密返回数据，得到 errno / errinfo / data 结构的 JSON
                    val b = LYSDKLayoutTool.d(res, len.toInt())
                    if (b == null) {
                        GamerCenterUtils.reportError(true, 4, 0, "decode error", info.res, null)
                    }
                    BaseConstance.loggerManager?.showLoggerI("info=========>$info")
                    BaseConstance.loggerManager?.showLoggerI("b=========>$b")
                    val json = JSONObject(b)
                    val errno = json.optInt("errno")
                    val errinfo = json.optString("errinfo")
                    val dataInfo = json.optString("data")
                    var data: Any? = dataInfo
                    BaseConstance.loggerManager?.showLoggerI("data=========>$dataInfo")
                    if (data !is String) {
                        data = if (dataInfo.isNotBlank() && isJson(dataInfo)) {
                            Gson().fromJson(dataInfo, String::class.java)
                        } else {
                            null
                        }
                    }
                    val response = ApiResponse<String>()
                    response.code = errno
                    response.message = errinfo
                    response.data = data as String?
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
            return handleHttpError(Throwable(NullPointerException("data is null")))
        }
        val e = result.exceptionOrNull()
        return if (e != null) handleHttpError(e) else ApiFailedResponse(-1000, "")
    }

    /**
     * 获取图形验证码
     * @param type String
     * @return ApiResponse<ImageCode>
     */
    suspend fun getImageCode(type: String): ApiResponse<ImageCode> {
        // Used only as the key for AppPrefsUtils.getMap when a non-200 code is reported, not as
        // the request URL.
        val path = "/account/code/img"
        val result = runCatching {
            LoginApiProvider.getApi().getImageCode(type)
        }
        if (result.isSuccess) {
            val info: BaseEncryption = result.getOrThrow()
            val len = info.len
            val res = info.res
            if (len != null && res != null) {
                try {
                    // 解密返回数据，得到 errno / errinfo / data 结构的 JSON
                    val b = LYSDKLayoutTool.d(res, len.toInt())
                    if (b == null) {
                        GamerCenterUtils.reportError(true, 4, 0, "decode error", info.res, null)
                    }
                    BaseConstance.loggerManager?.showLoggerI("info=========>$info")
                    BaseConstance.loggerManager?.showLoggerI("b=========>$b")
                    val json = JSONObject(b)
                    val errno = json.optInt("errno")
                    val errinfo = json.optString("errinfo")
                    val dataInfo = json.optString("data")
                    var data: Any? = dataInfo
                    BaseConstance.loggerManager?.showLoggerI("data=========>$dataInfo")
                    // data starts as the raw "data" string, so this check always passes and the
                    // string is parsed into an ImageCode; blank or non-JSON data leaves
                    // response.data null.
                    if (data !is ImageCode) {
                        data = if (dataInfo.isNotBlank() && isJson(dataInfo)) {
                            Gson().fromJson(dataInfo, ImageCode::class.java)
                        } else {
                            null
                        }
                    }
                    val response = ApiResponse<ImageCode>()
                    response.code = errno
                    response.message = errinfo
                    response.data = data as ImageCode?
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
            return handleHttpError(Throwable(NullPointerException("data is null")))
        }
        val e = result.exceptionOrNull()
        return if (e != null) handleHttpError(e) else ApiFailedResponse(-1000, "")
    }

}
