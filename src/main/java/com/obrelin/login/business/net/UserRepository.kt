/*
 * Runs three login requests as suspend functions that share one pipeline. A call through
 * ly_ds_login3.ly_ds_login2() is wrapped in runCatching, and its len and res are passed to
 * LYSDKLayoutTool.d. The resulting text is read as JSON with errno, errinfo and data keys. Data is
 * kept as a string or mapped by Gson onto a bean, then copied with errno and errinfo into an
 * ApiResponse for handleHttpOk. Thrown exceptions, missing fields or a failed call go to
 * handleHttpError instead.
 */
package com.obrelin.login.business.net

import com.google.gson.Gson
import com.obrelin.base.bean.UserDetailInfo
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.net.ApiFailedResponse
import com.obrelin.base.net.ApiResponse
import com.obrelin.base.net.BaseRepository
import com.obrelin.base.utils.AppPrefsUtils
import com.obrelin.base.utils.GamerCenterUtils
import com.obrelin.base.utils.LYSDKUtils
import com.obrelin.login.business.bean.UserAuth
import com.obrelin.wb.util.LYSDKLayoutTool
import org.json.JSONObject

// Login requests: each response arrives encrypted, is decoded and then mapped onto an ApiResponse.
open class UserRepository : BaseRepository() {

    /**
     * Sends the email and code with BaseConstance.appId, or an empty string when that is null,
     * plus BaseConstance.sid.
     */
    suspend fun verifyMailCode(email: String, code: String):
            ApiResponse<String> {
        val path = "/api/verifyRegisterMailCode"
        // runCatching turns a thrown call into a failed Result, so the else branch at the end can
        // hand it to handleHttpError instead of letting it escape the coroutine.
        val result = runCatching {
            ly_ds_login3.ly_ds_login2().ly_ds_login4(
                BaseConstance.appId ?: "",
                BaseConstance.sid,
                email,
                code
            )
        }
        if (result.isSuccess) {
            val info = result.getOrThrow()
            val len = info.len
            val res = info.res
            // Both fields are required; if either is null the try block is skipped and control
            // falls through to the "data is null" error.
            if (len != null && res != null) {
                return try {
                    val decoded = LYSDKLayoutTool.d(res, len.toInt())
                    if (decoded == null) {
                        // Reporting does not stop the method: the JSON parse below still runs, and
                        // anything it throws lands in the catch.
                        GamerCenterUtils.reportError(true, 4, 0, "decode error", info.res, null)
                    }
                    BaseConstance.loggerManager?.showLoggerI("info=========>$info")
                    BaseConstance.loggerManager?.showLoggerI("b=========>$decoded")
                    val json = JSONObject(decoded)
                    // optInt and optString do not throw on a missing key. A body of {} gives errno
                    // 0 and empty errinfo and data, so it is reported as a non-200 code.
                    val errno = json.optInt("errno")
                    val errinfo = json.optString("errinfo")
                    val dataInfo = json.optString("data")
                    var data: Any? = dataInfo
                    BaseConstance.loggerManager?.showLoggerI("data=========>$dataInfo")
                    // dataInfo is already a String, so this check is false and data keeps the raw
                    // text. For example, "data":"ok" gives response.data "ok", and a missing key
                    // gives "".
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
                        // Non-200 codes are reported with the stored map for this path, but the
                        // response is still passed to handleHttpOk afterwards, not to
                        // handleHttpError.
                        GamerCenterUtils.reportError(
                            true, 2, response.code, response.message,
                            response.data.toString(), AppPrefsUtils.getMap(path)
                        )
                    }
                    handleHttpOk(response)
                } catch (e: Exception) {
                    // Parse errors, cast failures and exceptions from LYSDKLayoutTool.d are all
                    // wrapped in a new Throwable with the original as its cause.
                    handleHttpError(Throwable(e))
                }
            }
            // Reached only when len or res is null, because the try expression above always
            // returns.
            return handleHttpError(Throwable(NullPointerException("data is null")))
        } else {
            val e = result.exceptionOrNull()
            // A failed Result from runCatching carries an exception, so the -1000 response with an
            // empty message only satisfies the nullable type.
            return if (e != null) handleHttpError(e) else ApiFailedResponse(-1000, "")
        }
    }

    /**
     * Passes BaseConstance.user_app_token as the only argument and maps data onto UserDetailInfo.
     */
    suspend fun userDetail()
            : ApiResponse<UserDetailInfo> {
        val path = "/Oauth/User/detail"
        val result = runCatching {
            ly_ds_login3.ly_ds_login2().ly_ds_login3(
                BaseConstance.user_app_token)
        }
        if (result.isSuccess) {
            val info = result.getOrThrow()
            val len = info.len
            val res = info.res
            if (len != null && res != null) {
                return try {
                    val decoded = LYSDKLayoutTool.d(res, len.toInt())
                    if (decoded == null) {
                        GamerCenterUtils.reportError(true, 4, 0, "decode error", info.res, null)
                    }
                    BaseConstance.loggerManager?.showLoggerI("info=========>$info")
                    BaseConstance.loggerManager?.showLoggerI("b=========>$decoded")
                    val json = JSONObject(decoded)
                    val errno = json.optInt("errno")
                    val errinfo = json.optString("errinfo")
                    val dataInfo = json.optString("data")
                    var data: Any? = dataInfo
                    BaseConstance.loggerManager?.showLoggerI("data=========>$dataInfo")
                    // Because dataInfo is a String, this branch always runs. A non-blank value
                    // that isJson accepts becomes a UserDetailInfo; an empty or rejected value
                    // leaves data null.
                    if (data !is UserDetailInfo) {
                        data = if (dataInfo.isNotBlank() && isJson(dataInfo)) {
                            Gson().fromJson(dataInfo, UserDetailInfo::class.java)
                        } else {
                            null
                        }
                    }
                    val response = ApiResponse<UserDetailInfo>()
                    response.code = errno
                    response.message = errinfo
                    // The cast cannot fail, since data is now either a UserDetailInfo or null.
                    response.data = data as UserDetailInfo?
                    if (response.code != 200) {
                        GamerCenterUtils.reportError(
                            true, 2, response.code, response.message,
                            response.data.toString(), AppPrefsUtils.getMap(path)
                        )
                    }
                    handleHttpOk(response)
                } catch (e: Exception) {
                    handleHttpError(Throwable(e))
                }
            }
            return handleHttpError(Throwable(NullPointerException("data is null")))
        } else {
            val e = result.exceptionOrNull()
            return if (e != null) handleHttpError(e) else ApiFailedResponse(-1000, "")
        }
    }

    /**
     * Passes LYSDKUtils.guestId in two argument slots and the literal "guest" last, and maps data
     * onto UserAuth.
     */
    suspend fun guestToken()
            : ApiResponse<UserAuth> {
        val path = "/v2/oauth/token"
        val result = runCatching {
            ly_ds_login3.ly_ds_login2().ly_ds_login8(
                BaseConstance.appId ?: "",
                BaseConstance.sid,
                LYSDKUtils.guestId,
                LYSDKUtils.guestId,
                "guest"
            )
        }
        if (result.isSuccess) {
            val info = result.getOrThrow()
            val len = info.len
            val res = info.res
            if (len != null && res != null) {
                return try {
                    val decoded = LYSDKLayoutTool.d(res, len.toInt())
                    if (decoded == null) {
                        GamerCenterUtils.reportError(true, 4, 0, "decode error", info.res, null)
                    }
                    // Unlike the other two methods, this one logs only info, not the decoded text
                    // or data.
                    BaseConstance.loggerManager?.showLoggerI("info=========>$info")
                    val json = JSONObject(decoded)
                    val errno = json.optInt("errno")
                    val errinfo = json.optString("errinfo")
                    val dataInfo = json.optString("data")
                    var data: Any? = dataInfo
                    if (data !is UserAuth) {
                        data = if (dataInfo.isNotBlank() && isJson(dataInfo)) {
                            Gson().fromJson(dataInfo, UserAuth::class.java)
                        } else {
                            null
                        }
                    }
                    val response = ApiResponse<UserAuth>()
                    response.code = errno
                    response.message = errinfo
                    // With errno 200 but empty data, response.data is null and still reaches
                    // handleHttpOk, so a success code can arrive without a UserAuth.
                    response.data = data as UserAuth?
                    if (response.code != 200) {
                        GamerCenterUtils.reportError(
                            true, 2, response.code, response.message,
                            response.data.toString(), AppPrefsUtils.getMap(path)
                        )
                    }
                    handleHttpOk(response)
                } catch (e: Exception) {
                    handleHttpError(Throwable(e))
                }
            }
            return handleHttpError(Throwable(NullPointerException("data is null")))
        } else {
            val e = result.exceptionOrNull()
            return if (e != null) handleHttpError(e) else ApiFailedResponse(-1000, "")
        }
    }

    //单例模式
    companion object {
        /**
         * by lazy is synchronized by default, so the first reader creates the shared
         * UserRepository and later reads reuse it. The class is open with a public constructor, so
         * other instances can still be made.
         */
        val instance: UserRepository by lazy { UserRepository() }
    }
}
