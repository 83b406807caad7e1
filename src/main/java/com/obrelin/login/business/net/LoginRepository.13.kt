package com.obrelin.login.business.net

import com.google.gson.Gson
import com.obrelin.base.bean.BaseEncryption
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.net.ApiResponse
import com.obrelin.base.net.BaseRepository
import com.obrelin.base.utils.AppPrefsUtils
import com.obrelin.base.utils.GamerCenterUtils
import com.obrelin.base.utils.LYSDKUtils
import com.obrelin.login.business.bean.GuestPlayTime
import com.obrelin.login.business.bean.UserAuth
import com.obrelin.wb.util.LYSDKLayoutTool
import org.json.JSONObject

/**
 * Each call reads an errno/errinfo/data body from a BaseEncryption response and turns it into an
 * ApiResponse.
 */
open class LoginRepository : BaseRepository() {

    /** Logs in with a transfer code; the code is sent together with the local guest id. */
    suspend fun loginByTransferCode(transferId: String, code: String): ApiResponse<UserAuth>  {
        val path = "/v2/oauth/token";
        var info: BaseEncryption
        try {
            // The code is joined to the local guest id with '#', so code "1234" and guest id "g1"
            // are sent as "1234#g1".
            info = LoginApiClient.getService()
                .requestOauthToken(BaseConstance.appId
                    ?: "", BaseConstance.sid,
                    transferId,
                    code + "#" + LYSDKUtils.getGuestId(), "TRANSFER_CODE"
                )

        } catch (e: Throwable) {
            // Network and service failures end here, before any response body is read.
            return handleHttpError(e)
        }
        val len = info.len
        val res = info.res
        // Both fields are needed to read the body; if either is missing, the call fails as an HTTP
        // error.
        if (len == null || res == null) {
            return handleHttpError(Throwable(NullPointerException("data is null")))
        }
        try {
            // A null result is reported as a decode error but not returned early, so JSONObject
            // below gets null and the resulting exception ends in the catch.
            val b = LYSDKLayoutTool.d(res, len.toInt());
            if (b == null) {
                GamerCenterUtils.reportError(true, 4, 0, "decode error", info.res, null)
            }
            BaseConstance.loggerManager?.showLoggerI("info=========>$info")
            BaseConstance.loggerManager?.showLoggerI("b=========>${b?.length}")
            val json = JSONObject(b)
            // optInt gives 0 when errno is missing, so a body without errno counts as a non-200
            // result and is reported.
            var errno: Int = json.optInt("errno")
            var errinfo: String = json.optString("errinfo")
            val rawDataStr = json.optString("data")
            var data: Any? = rawDataStr
            BaseConstance.loggerManager?.showLoggerI("data=========>${rawDataStr.length}")
            if (data !is UserAuth) {
                // Blank or non-JSON data leaves the response data null rather than failing the
                // call.
                data = rawDataStr.takeIf { it.isNotBlank() && isJson(it) }
                    ?.let { Gson().fromJson(it, UserAuth::class.java) }
            }
            val apiResponse = ApiResponse<UserAuth>()
            apiResponse.code = errno
            apiResponse.message = errinfo
            apiResponse.data = data as UserAuth?
            if (apiResponse.code != (200)) {
                GamerCenterUtils.reportError(
                    true,
                    2,
                    apiResponse.code,
                    apiResponse.message,
                    apiResponse.data.toString(),
                    AppPrefsUtils.getMap(path)
                )
            }
            return handleHttpOk(apiResponse)
        } catch (e: Exception) {
            return handleHttpError(Throwable(e))
        }
    }

    /** Fetches the remaining play time of a guest account. */
    suspend fun getGuestPlayTime(token: String): ApiResponse<GuestPlayTime>  {
        val path = "/account/remain/play/guest";
        var info: BaseEncryption
        try {
            info = LoginApiClient.getService()
                .getGuestPlayTime(token)

        } catch (e: Throwable) {
            return handleHttpError(e)
        }
        val len = info.len
        val res = info.res
        if (len == null || res == null) {
            return handleHttpError(Throwable(NullPointerException("data is null")))
        }
        try {
            // Same read-and-report steps as loginByTransferCode, with GuestPlayTime as the data
            // type.
            val b = LYSDKLayoutTool.d(res, len.toInt());
            if (b == null) {
                GamerCenterUtils.reportError(true, 4, 0, "decode error", info.res, null)
            }
            BaseConstance.loggerManager?.showLoggerI("info=========>$info")
            // This logs the full body and data string, while the other calls log only their
            // lengths.
            BaseConstance.loggerManager?.showLoggerI("b=========>$b")
            val json = JSONObject(b)
            var errno: Int = json.optInt("errno")
            var errinfo: String = json.optString("errinfo")
            val rawDataStr = json.optString("data")
            var data: Any? = rawDataStr
            BaseConstance.loggerManager?.showLoggerI("data=========>$rawDataStr")
            if (data !is GuestPlayTime) {
                data = rawDataStr.takeIf { it.isNotBlank() && isJson(it) }
                    ?.let { Gson().fromJson(it, GuestPlayTime::class.java) }
            }
            val apiResponse = ApiResponse<GuestPlayTime>()
            apiResponse.code = errno
            apiResponse.message = errinfo
            apiResponse.data = data as GuestPlayTime?
            if (apiResponse.code != (200)) {
                GamerCenterUtils.reportError(
                    true,
                    2,
                    apiResponse.code,
                    apiResponse.message,
                    apiResponse.data.toString(),
                    AppPrefsUtils.getMap(path)
                )
            }
            return handleHttpOk(apiResponse)
        } catch (e: Exception) {
            return handleHttpError(Throwable(e))
        }
    }

    /** Binds a phone number to the current user. */
    suspend fun bindPhone(phone: String, code: String, sign: String): ApiResponse<UserAuth> {
        val path = "/api/user/bindPhone";
        var info: BaseEncryption
        try {
            // The token sent is BaseConstance.user_app_token, so it must already be set by an
            // earlier login.
            info = LoginApiClient.getService()
                .bindPhone(phone, BaseConstance.user_app_token, code,
                    BaseConstance.appId ?: "",
                    sign
                )
        } catch (e: Throwable) {
            return handleHttpError(e)
        }
        val len = info.len
        val res = info.res
        if (len == null || res == null) {
            return handleHttpError(Throwable(NullPointerException("data is null")))
        }
        try {
            // Same read-and-report steps as loginByTransferCode, with UserAuth as the data type.
            val b = LYSDKLayoutTool.d(res, len.toInt());
            if (b == null) {
                GamerCenterUtils.reportError(true, 4, 0, "decode error", info.res, null)
            }
            BaseConstance.loggerManager?.showLoggerI("info=========>$info")
            BaseConstance.loggerManager?.showLoggerI("b=========>${b?.length}")
            val json = JSONObject(b)
            var errno: Int = json.optInt("errno")
            var errinfo: String = json.optString("errinfo")
            val rawDataStr = json.optString("data")
            var data: Any? = rawDataStr
            BaseConstance.loggerManager?.showLoggerI("data=========>${rawDataStr.length}")
            if (data !is UserAuth) {
                data = rawDataStr.takeIf { it.isNotBlank() && isJson(it) }
                    ?.let { Gson().fromJson(it, UserAuth::class.java) }
            }
            val apiResponse = ApiResponse<UserAuth>()
            apiResponse.code = errno
            apiResponse.message = errinfo
            apiResponse.data = data as UserAuth?
            if (apiResponse.code != (200)) {
                GamerCenterUtils.reportError(
                    true,
                    2,
                    apiResponse.code,
                    apiResponse.message,
                    apiResponse.data.toString(),
                    AppPrefsUtils.getMap(path)
                )
            }
            return handleHttpOk(apiResponse)
        } catch (e: Exception) {
            return handleHttpError(Throwable(e))
        }
    }

    companion object {
        // Shared repository instance, created on first use.
        val instance: LoginRepository by lazy { LoginRepository() }

    }

}
