package com.obrelin.login.business.net

import com.google.gson.Gson
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.net.ApiFailedResponse
import com.obrelin.base.net.ApiResponse
import com.obrelin.base.net.BaseRepository
import com.obrelin.base.utils.AppPrefsUtils
import com.obrelin.base.utils.GamerCenterUtils
import com.obrelin.base.utils.LanguageUtils
import com.obrelin.login.business.bean.SyncTimeModel
import com.obrelin.login.business.bean.UserAuth
import com.obrelin.wb.util.LYSDKLayoutTool
import org.json.JSONObject

/**
 * Repository for the guest email and play-time sync calls. Each response carries an encoded body
 * in res and a length in len, which are decoded before parsing.
 */
open class LoginRepository : BaseRepository() {

    companion object {
        /**
         * One shared instance, created on first use. SYNCHRONIZED makes concurrent first calls
         * build only one.
         */
        val instance: LoginRepository by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            LoginRepository()
        }
    }

    suspend fun getEmailVerCode(mail:String?, verifyToken:String?, verifyCode:String?): ApiResponse<String> {
        val path = "/v2/account/guest/email-code"
        val RequestResult = kotlin.runCatching {
            // A null appId, verifyToken or verifyCode is sent as an empty string.
            LoginApiClient.getApi().getEmailVerCode(BaseConstance.appId ?: "", BaseConstance.sid, mail, "0", LanguageUtils.getLang(),
                verifyToken ?: "", verifyCode ?: "")
        }
        // onSuccess and onFailure are inline, so the returns inside them leave getEmailVerCode
        // directly. Every success branch returns a response.
        return RequestResult.onSuccess {
            it.len?.let { len ->
                it.res?.let { it1 ->
                    try {
                        // 解密数据
                        val b = LYSDKLayoutTool.d(it1, len.toInt())
                        // Reporting does not stop the parse below. Any exception from decoding or
                        // parsing is caught and returned as an error result.
                        if (b == null) {
                            GamerCenterUtils.reportError(true, 4, 0,
                                "decode error", it.res, null)
                        }
                        BaseConstance.loggerManager?.showLoggerI("info=========>${it}")
                        BaseConstance.loggerManager?.showLoggerI("b=========>${b}")

                        // 解析数据
                        val json = JSONObject(b)
                        // optInt gives 0 when errno is missing, and optString gives "" for a
                        // missing errinfo or data.
                        val code = json.optInt("errno")
                        val message = json.optString("errinfo")
                        val data = json.optString("data")
                        BaseConstance.loggerManager?.showLoggerI("data=========>${data}")
                        // optString always yields a String, so dataObj holds the raw data text
                        // unparsed.
                        val dataObj = if (data is String) data
                        else if(data.isNotBlank() && isJson(data)) {
                            val gson = Gson()
                            gson.fromJson(data, String::class.java)
                        } else {
                            null
                        }

                        val response = ApiResponse<String>().apply {
                            this.code = code
                            this.message = message
                            this.data = dataObj
                        }

                        // 判断网络请求结果
                        if (response.code == null || response.code != 200) {
                            // Any errno other than 200 is reported, including the 0 from a missing
                            // errno, along with the map stored under this path.
                            GamerCenterUtils.reportError(true, 2, response.code, response.message, "${response.data}", AppPrefsUtils.getMap(path))
                        }

                        // Non-200 responses also go through handleHttpOk after being reported.
                        return handleHttpOk(response)
                    } catch (e : Exception) {
                        return handleHttpError(Throwable(e))
                    }
                } ?: run {
                    // A response without res is an error, even when len is present.
                    return handleHttpError(Throwable(NullPointerException("data is null")))
                }
            } ?: run {
                // A response without len is an error, even when res is present.
                return handleHttpError(Throwable(NullPointerException("data is null")))
            }
        }.onFailure {
            // A failure is passed to handleHttpError, with ApiFailedResponse(-1000, "") used only
            // when that yields null.
            return it?.let { it1 -> handleHttpError(it1) } ?: ApiFailedResponse(-1000, "")
        }.run {
            return ApiFailedResponse(-1000, "")
        }
    }


    suspend fun guestBindEmail(email: String?, code:String?
                      , password:String?, verifyToken:String?, verifyCode:String? ): ApiResponse<UserAuth> {
        val path = "/account/guest/email"
        val RequestResult = kotlin.runCatching {
            // Unlike getEmailVerCode, null arguments are passed on to the API as null.
            LoginApiClient.getApi().guestBindEmail(email, BaseConstance.sid, BaseConstance.user_app_token
                , code, password, verifyToken, verifyCode)
        }
        return RequestResult.onSuccess {
            it.len?.let { len ->
                it.res?.let { it1 ->
                    try {
                        // 解密数据
                        val b = LYSDKLayoutTool.d(it1, len.toInt())
                        if (b == null) {
                            GamerCenterUtils.reportError(true, 4, 0,
                                "decode error", it.res, null)
                        }
                        BaseConstance.loggerManager?.showLoggerI("info=========>${it}")
                        BaseConstance.loggerManager?.showLoggerI("b=========>${b}")

                        // 解析数据
                        val json = JSONObject(b)
                        val code = json.optInt("errno")
                        val message = json.optString("errinfo")
                        val data = json.optString("data")
                        BaseConstance.loggerManager?.showLoggerI("data=========>${data}")
                        // Blank or non-JSON data leaves the result's data null instead of failing
                        // the call.
                        val dataObj = if(data.isNotBlank() && isJson(data)) {
                            val gson = Gson()
                            gson.fromJson(data, UserAuth::class.java)
                        } else {
                            null
                        }

                        val response = ApiResponse<UserAuth>().apply {
                            this.code = code
                            this.message = message
                            this.data = dataObj
                        }

                        // 判断网络请求结果
                        if (response.code == null || response.code != 200) {
                            GamerCenterUtils.reportError(true, 2, response.code,
                                response.message, "${response.data}", AppPrefsUtils.getMap(path))
                        }
                        return handleHttpOk(response)
                    } catch (e : Exception) {
                        return handleHttpError(Throwable(e))
                    }
                } ?: run {
                    return handleHttpError(Throwable(NullPointerException("data is null")))
                }
            } ?: run {
                return handleHttpError(Throwable(NullPointerException("data is null")))
            }
        }.onFailure {
            return it?.let { it1 -> handleHttpError(it1) } ?: ApiFailedResponse(-1000, "")
        }.run {
            return ApiFailedResponse(-1000, "")
        }
    }

    /**
     * Decodes the same way as the calls above. data is parsed into SyncTimeModel only when it is
     * non-blank JSON.
     */
    suspend fun syncPlay(token:String?, leftTime:Long): ApiResponse<SyncTimeModel> {
        val path = "/account/sync/play"
        val RequestResult = kotlin.runCatching {
            LoginApiClient.getApi().syncPlay(token, leftTime)
        }
        return RequestResult.onSuccess {
            it.len?.let { len ->
                it.res?.let { it1 ->
                    try {
                        // 解密数据
                        val b = LYSDKLayoutTool.d(it1, len.toInt())
                        if (b == null) {
                            GamerCenterUtils.reportError(true, 4, 0,
                                "decode error", it.res, null)
                        }
                        BaseConstance.loggerManager?.showLoggerI("info=========>${it}")
                        BaseConstance.loggerManager?.showLoggerI("b=========>${b}")

                        // 解析数据
                        val json = JSONObject(b)
                        val code = json.optInt("errno")
                        val message = json.optString("errinfo")
                        val data = json.optString("data")
                        BaseConstance.loggerManager?.showLoggerI("data=========>${data}")
                        // Blank or non-JSON data gives a null SyncTimeModel, while the errno and
                        // errinfo are still returned.
                        val dataObj = if(data.isNotBlank() && isJson(data)) {
                            val gson = Gson()
                            gson.fromJson(data, SyncTimeModel::class.java)
                        } else {
                            null
                        }

                        val response = ApiResponse<SyncTimeModel>().apply {
                            this.code = code
                            this.message = message
                            this.data = dataObj
                        }

                        // 判断网络请求结果
                        if (response.code == null || response.code != 200) {
                            GamerCenterUtils.reportError(true, 2, response.code,
                                response.message, "${response.data}", AppPrefsUtils.getMap(path))
                        }

                        return handleHttpOk(response)
                    } catch (e : Exception) {
                        return handleHttpError(Throwable(e))
                    }
                } ?: run {
                    return handleHttpError(Throwable(NullPointerException("data is null")))
                }
            } ?: run {
                return handleHttpError(Throwable(NullPointerException("data is null")))
            }
        }.onFailure {
            return it?.let { it1 -> handleHttpError(it1) } ?: ApiFailedResponse(-1000, "")
        }.run {
            return ApiFailedResponse(-1000, "")
        }
    }

}
