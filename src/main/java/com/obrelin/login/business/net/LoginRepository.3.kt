package com.obrelin.login.business.net

import com.google.gson.Gson
import com.obrelin.base.bean.RespModel
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.net.ApiFailedResponse
import com.obrelin.base.net.ApiResponse
import com.obrelin.base.net.BaseRepository
import com.obrelin.base.utils.AppPrefsUtils
import com.obrelin.base.utils.GamerCenterUtils
import com.obrelin.base.utils.LYSDKUtils
import com.obrelin.login.business.bean.RealName
import com.obrelin.wb.util.LYSDKLayoutTool
import org.json.JSONObject

open class LoginRepository : BaseRepository() {

    /**
     * Every failure path returns an error response instead of throwing; only the success path goes
     * through handleHttpOk.
     */
    suspend fun queryRealName(): ApiResponse<RealName> {
        val urlPath = "/nppa/authentication/query"
        val result = runCatching {
            LoginApiClient.service.queryAuthentication(
                BaseConstance.user_app_token,
                BaseConstance.appId ?: ""
            )
        }
        return if (result.isSuccess) {
            val encryption = result.getOrThrow()
            val replyLen = encryption.len
            val replyContent = encryption.res
            // Both the length and the payload are needed for decoding. If either is missing, the
            // call is treated as an error and the decoder is never called.
            if (replyLen == null || replyContent == null) {

                handleHttpError(Throwable(NullPointerException("data is null")))

            } else {
                try {
                    // decrypt the encrypted response body
                    val decodeResponseData =
                        LYSDKLayoutTool.d(replyContent, replyLen.toInt())
                    // A null decode result is reported with category 4, but processing does not
                    // stop here. The JSON parse below then decides the outcome, and any failure
                    // there ends in the catch branch.
                    if (decodeResponseData == null) {
                        GamerCenterUtils.reportError(
                            true,
                            4,
                            0,
                            "decode error",
                            encryption.res,
                            null
                        )
                    }
                    BaseConstance.loggerManager?.showLoggerI("info=========>${encryption}")
                    BaseConstance.loggerManager?.showLoggerI("b=========>${decodeResponseData}")


                    val jsdata = JSONObject(decodeResponseData)
                    // optInt yields 0 when errno is absent, so model.code is never null. A missing
                    // errno therefore counts as a non-200 code.
                    val code = jsdata.optInt("errno")
                    val message = jsdata.optString("errinfo")
                    // optString yields "" when data is absent. A nested object comes back as its
                    // JSON text, which is what the Gson parse below expects.
                    val dataInfo = jsdata.optString("data")
                    val data: Any = dataInfo
                    BaseConstance.loggerManager?.showLoggerI("data=========>${dataInfo}")
                    // data always holds the String from optString. A RealName therefore comes only
                    // from the Gson branch, and blank or non-JSON data leaves it null.
                    val data2 = if (data is RealName) data else {
                        if (dataInfo.isBlank().not() && isJson(dataInfo))
                            Gson().fromJson(dataInfo, RealName::class.java)
                        else null
                    }
                    val model = ApiResponse<RealName>()
                    model.code = code
                    model.message = message
                    model.data = data2
                    // Any code other than 200 is reported with category 2 along with the request
                    // map stored under urlPath. The model is still returned through handleHttpOk,
                    // so callers must check code themselves.
                    if (model.code == null || model.code != 200) {
                        GamerCenterUtils.reportError(
                            true,
                            2,
                            model.code,
                            model.message,
                            model.data.toString(),
                            AppPrefsUtils.getMap(urlPath)
                        )
                    }

                    handleHttpOk(model)
                } catch (e: Exception) {
                    handleHttpError(Throwable(e))
                }
            }
        } else {
            val e = result.exceptionOrNull()
            // A failed Result always carries an exception, so the -1000 fallback only satisfies
            // the return type.
            if (e != null) handleHttpError(e) else ApiFailedResponse(-1000, "")
        }

    }

    /**
     * Follows the same decode, parse and report flow as queryRealName, with RespModel as the
     * payload type.
     */
    suspend fun getConfig(): ApiResponse<RespModel> {
        var urlPath = "/v2/config"
        val result = runCatching {
            LoginApiClient.service.getConfig(
                LYSDKUtils.getVersion(BaseConstance.activity),
                BaseConstance.appId ?: "",
                BaseConstance.sid,
                "android",

                )
        }
        return if (result.isSuccess) {
            val encryption = result.getOrThrow()
            val replyLen = encryption.len
            val replyContent = encryption.res
            if (replyLen == null || replyContent == null) {

                handleHttpError(Throwable(NullPointerException("data is null")))

            } else {
                try {
                    // decrypt the encrypted response body
                    val decodeResponseData =
                        LYSDKLayoutTool.d(replyContent, replyLen.toInt())
                    if (decodeResponseData == null) {
                        GamerCenterUtils.reportError(
                            true,
                            4,
                            0,
                            "decode error",
                            encryption.res,
                            null
                        )
                    }
                    BaseConstance.loggerManager?.showLoggerI("info=========>${encryption}")
                    BaseConstance.loggerManager?.showLoggerI("b=========>${decodeResponseData}")


                    val jsdata = JSONObject(decodeResponseData)
                    val code = jsdata.optInt("errno")
                    val message = jsdata.optString("errinfo")
                    val dataInfo = jsdata.optString("data")
                    val data: Any = dataInfo
                    BaseConstance.loggerManager?.showLoggerI("data=========>${dataInfo}")
                    // A RespModel comes only from the Gson branch, because data is always the
                    // optString value.
                    val data2 = if (data is RespModel) data else {
                        if (dataInfo.isBlank().not() && isJson(dataInfo))
                            Gson().fromJson(dataInfo, RespModel::class.java)
                        else null
                    }
                    val model = ApiResponse<RespModel>()
                    model.code = code
                    model.message = message
                    model.data = data2
                    if (model.code == null || model.code != 200) {
                        GamerCenterUtils.reportError(
                            true,
                            2,
                            model.code,
                            model.message,
                            model.data.toString(),
                            AppPrefsUtils.getMap(urlPath)
                        )
                    }

                    handleHttpOk(model)
                } catch (e: Exception) {
                    handleHttpError(Throwable(e))
                }
            }
        } else {
            val e = result.exceptionOrNull()
            if (e != null) handleHttpError(e) else ApiFailedResponse(-1000, "")
        }

    }
    /**
     * Follows the same flow as queryRealName. The payload is kept as a plain string.
     */
    suspend fun resetPasswordByEmail( email: String, code: String, password: String): ApiResponse<String> {
        val urlPath = "/api/resetpwdByEmail"
        val result = runCatching {
            LoginApiClient.service.resetPasswordByEmail(
                BaseConstance.appId ?: "",
                BaseConstance.sid,
                email,
                code,
                password,
            )
        }
        return if (result.isSuccess) {
            val encryption = result.getOrThrow()
            val replyLen = encryption.len
            val replyContent = encryption.res
            if (replyLen == null || replyContent == null) {

                handleHttpError(Throwable(NullPointerException("data is null")))

            } else {
                try {
                    // decrypt the encrypted response body
                    val decodeResponseData =
                        LYSDKLayoutTool.d(replyContent, replyLen.toInt())
                    if (decodeResponseData == null) {
                        GamerCenterUtils.reportError(
                            true,
                            4,
                            0,
                            "decode error",
                            encryption.res,
                            null
                        )
                    }
                    BaseConstance.loggerManager?.showLoggerI("info=========>${encryption}")
                    BaseConstance.loggerManager?.showLoggerI("b=========>${decodeResponseData}")


                    val jsdata = JSONObject(decodeResponseData)
                    val code = jsdata.optInt("errno")
                    val message = jsdata.optString("errinfo")
                    val dataInfo = jsdata.optString("data")
                    val data: Any = dataInfo
                    BaseConstance.loggerManager?.showLoggerI("data=========>${dataInfo}")
                    // data is always a String here, so this branch always wins and an absent data
                    // field yields "" rather than null.
                    val data2 = if (data is String) data else {
                        if (dataInfo.isBlank().not() && isJson(dataInfo))
                            Gson().fromJson(dataInfo, String::class.java)
                        else null
                    }
                    val model = ApiResponse<String>()
                    model.code = code
                    model.message = message
                    model.data = data2
                    if (model.code == null || model.code != 200) {
                        GamerCenterUtils.reportError(
                            true,
                            2,
                            model.code,
                            model.message,
                            model.data.toString(),
                            AppPrefsUtils.getMap(urlPath)
                        )
                    }

                    handleHttpOk(model)
                } catch (e: Exception) {
                    handleHttpError(Throwable(e))
                }
            }
        } else {
            val e = result.exceptionOrNull()
            if (e != null) handleHttpError(e) else ApiFailedResponse(-1000, "")
        }

    }
    companion object {
        /**
         * One shared instance is created on first access. The SYNCHRONIZED mode ensures concurrent
         * first calls still construct it only once.
         */
        val instance: LoginRepository by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            LoginRepository()
        }
    }
}
