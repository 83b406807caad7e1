package com.obrelin.login.business.net

import com.google.gson.Gson
import com.obrelin.base.bean.BaseEncryption
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.net.ApiFailedResponse
import com.obrelin.base.net.ApiResponse
import com.obrelin.base.net.BaseRepository
import com.obrelin.base.utils.AppPrefsUtils
import com.obrelin.base.utils.GamerCenterUtils
import com.obrelin.login.business.bean.AccountCancel
import com.obrelin.login.business.bean.RealName
import com.obrelin.wb.util.LYSDKLayoutTool
import org.json.JSONObject

/**
 * Each request follows the same steps: call the service, check that len and res are both present,
 * pass them to LYSDKLayoutTool.d, parse errno, errinfo and data from the JSON result, then wrap
 * them in an ApiResponse.
 */
open class LoginRepository : BaseRepository() {

    companion object {
        // Shared instance, created on first use
        val instance by lazy { LoginRepository() }
    }

    /**
     * 获取实名认证状态
     */
    suspend fun getAuthentication(
        card: String, name: String
    ): ApiResponse<RealName>? {
        // The tag is used only as the key whose prefs map is attached to error reports.
        val tag = "/nppa/authentication/check"
        // Any throwable from the service call is held in a Result, so network failures reach
        // handleHttpError instead of propagating.
        val apiResponse = try {
            val llResult =
                LoginApiClient.getService().getAuthentication(
                    BaseConstance.appId ?: "",
                    BaseConstance.user_app_token,
                    card,
                    name
                )
            Result.success(llResult)
        } catch (e: Throwable) {
            Result.failure(e)
        }
        if (apiResponse.isSuccess) {
            val baseEncryption = apiResponse.getOrNull() as BaseEncryption
            if (baseEncryption.len != null && baseEncryption.res != null) {
                try {
                    // A non-numeric len makes parseInt throw NumberFormatException, which the
                    // catch below turns into handleHttpError.
                    val d_b = LYSDKLayoutTool.d(
                        baseEncryption.res!!,
                        Integer.parseInt(baseEncryption.len!!)
                    )
                    // A null result is reported as kind 4 with the raw res, but execution does not
                    // stop here and continues into the JSON parse.
                    if (d_b == null) {
                        GamerCenterUtils.reportError(
                            true,
                            4,
                            0,
                            "decode error",
                            baseEncryption.res,
                            null
                        )
                    }
                    BaseConstance.loggerManager?.showLoggerI("info=========>$baseEncryption")
                    BaseConstance.loggerManager?.showLoggerI("b=========>$d_b")

                    // Text that is not valid JSON throws here and is returned through
                    // handleHttpError.
                    val jsonObject = JSONObject(d_b)
                    val code = jsonObject.optInt("errno")
                    val msg = jsonObject.optString("errinfo")
                    val data = jsonObject.optString("data")
                    val dataInfo: Any = data
                    var realData: RealName? = null
                    BaseConstance.loggerManager?.showLoggerI("data=========>$data")
                    // Only a non-blank "data" that isJson accepts is parsed into RealName; a
                    // missing "data" gives "" through optString, so realData stays null.
                    realData =
                        if (dataInfo is RealName) dataInfo else if (data.isNotBlank() && isJson(data)) Gson().fromJson(
                            data,
                            RealName::class.java
                        ) else null

                    val result =
                        ApiResponse<RealName>().apply {
                            this.code = code
                            this.message = msg
                            this.data = realData
                        }
                    // Any errno other than 200 is reported as kind 2 with the prefs map stored
                    // under tag; a missing errno reads as 0 through optInt, so it is reported too.
                    if (result.code != 200) {
                        GamerCenterUtils.reportError(
                            true,
                            2,
                            result.code,
                            result.message,
                            result.data.toString(),
                            AppPrefsUtils.getMap(tag)
                        )
                    }
                    // A non-200 code is still passed to handleHttpOk after reporting, so the
                    // caller sees the server's code and message.
                    return handleHttpOk(result)
                } catch (e: Exception) {
                    return handleHttpError(Throwable(e))
                }
            }
            // Reached only when len or res is null, so a response without both is treated as an
            // error.
            return handleHttpError(Throwable(NullPointerException("data is null")))
        } else {
            val exception = apiResponse.exceptionOrNull()
            return exception?.let { handleHttpError(it) } ?: ApiFailedResponse(-1000, "")
        }
    }

    /**
     * Fetches the account cancellation info for principal and type; the app id falls back to ""
     * when unset.
     */
    suspend fun getCancellationReasons(principal: String, type: String): ApiResponse<AccountCancel>? {
        val tag = "/account/canceled/info"
        val apiResponse = try {
            val llResult =
                LoginApiClient.getService()
                    .getCancellationReasons(BaseConstance.appId ?: "", principal, type)
            Result.success(llResult)
        } catch (e: Throwable) {
            Result.failure(e)
        }
        if (apiResponse.isSuccess) {
            val baseEncryption = apiResponse.getOrNull() as BaseEncryption
            if (baseEncryption.len != null && baseEncryption.res != null) {
                try {
                    val d_b = LYSDKLayoutTool.d(
                        baseEncryption.res!!,
                        Integer.parseInt(baseEncryption.len!!)
                    )
                    if (d_b == null) {
                        GamerCenterUtils.reportError(
                            true,
                            4,
                            0,
                            "decode error",
                            baseEncryption.res,
                            null
                        )
                    }
                    BaseConstance.loggerManager?.showLoggerI("info=========>$baseEncryption")
                    BaseConstance.loggerManager?.showLoggerI("b=========>$d_b")

                    val jsonObject = JSONObject(d_b)
                    val code = jsonObject.optInt("errno")
                    val msg = jsonObject.optString("errinfo")
                    val data = jsonObject.optString("data")
                    val dataInfo: Any = data
                    BaseConstance.loggerManager?.showLoggerI("data=========>$data")
                    // Only a non-blank "data" that isJson accepts is parsed into AccountCancel;
                    // otherwise realData is null.
                    val realData =
                        if (dataInfo is AccountCancel) dataInfo else if (data.isNotBlank() && isJson(
                                data
                            )
                        ) Gson().fromJson(
                            data,
                            AccountCancel::class.java
                        ) else null

                    val result =
                        ApiResponse<AccountCancel>().apply {
                            this.code = code
                            this.message = msg
                            this.data = realData
                        }
                    // Any errno other than 200 is reported as kind 2 with the prefs map stored
                    // under tag; a missing errno reads as 0 through optInt, so it is reported too.
                    if (result.code != 200) {
                        GamerCenterUtils.reportError(
                            true,
                            2,
                            result.code,
                            result.message,
                            result.data.toString(),
                            AppPrefsUtils.getMap(tag)
                        )
                    }
                    return handleHttpOk(result)
                } catch (e: Exception) {
                    return handleHttpError(Throwable(e))
                }
            }
            return handleHttpError(Throwable(NullPointerException("data is null")))
        } else {
            val exception = apiResponse.exceptionOrNull()
            return exception?.let { handleHttpError(it) } ?: ApiFailedResponse(-1000, "")
        }
    }

    /**
     * Requests an email code with the given client, pack and verify values; data stays a plain
     * string.
     */
    suspend fun sendCode(
        email: String,
        clientId: String,
        packKey: String,
        isDemo: Int,
        verifyToken: String,
        verifyCode: String,
        lang: String
    ): ApiResponse<String>? {
        val tag = "/v2/register/email-code"
        val apiResponse = try {
            val llResult =
                LoginApiClient.getService()
                    .sendCode(email, clientId, packKey, isDemo, verifyToken, verifyCode, lang)
            Result.success(llResult)
        } catch (e: Throwable) {
            Result.failure(e)
        }
        if (apiResponse.isSuccess) {
            val baseEncryption = apiResponse.getOrNull() as BaseEncryption
            if (baseEncryption.len != null && baseEncryption.res != null) {
                try {
                    val d_b = LYSDKLayoutTool.d(
                        baseEncryption.res!!,
                        Integer.parseInt(baseEncryption.len!!)
                    )
                    if (d_b == null) {
                        GamerCenterUtils.reportError(
                            true,
                            4,
                            0,
                            "decode error",
                            baseEncryption.res,
                            null
                        )
                    }
                    BaseConstance.loggerManager?.showLoggerI("info=========>$baseEncryption")
                    BaseConstance.loggerManager?.showLoggerI("b=========>$d_b")

                    val jsonObject = JSONObject(d_b)
                    val code = jsonObject.optInt("errno")
                    val msg = jsonObject.optString("errinfo")
                    val data = jsonObject.optString("data")
                    val dataInfo: Any = data
                    var realData: String? = null
                    BaseConstance.loggerManager?.showLoggerI("data=========>$data")
                    // optString always returns a String, so the first branch always applies and
                    // realData is the raw "data" text; it is never parsed by Gson.
                    realData =
                        if (dataInfo is String) dataInfo else if (data.isNotBlank() && isJson(data)) Gson().fromJson(
                            data,
                            String::class.java
                        ) else null

                    val result =
                        ApiResponse<String>().apply {
                            this.code = code
                            this.message = msg
                            this.data = realData
                        }
                    // Any errno other than 200 is reported as kind 2 with the prefs map stored
                    // under tag; a missing errno reads as 0 through optInt, so it is reported too.
                    if (result.code != 200) {
                        GamerCenterUtils.reportError(
                            true,
                            2,
                            result.code,
                            result.message,
                            result.data.toString(),
                            AppPrefsUtils.getMap(tag)
                        )
                    }
                    return handleHttpOk(result)
                } catch (e: Exception) {
                    return handleHttpError(Throwable(e))
                }
            }
            return handleHttpError(Throwable(NullPointerException("data is null")))
        } else {
            val exception = apiResponse.exceptionOrNull()
            return exception?.let { handleHttpError(it) } ?: ApiFailedResponse(-1000, "")
        }
    }
}
