package com.obrelin.login.business.net

import com.google.gson.Gson
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.net.ApiFailedResponse
import com.obrelin.base.net.ApiResponse
import com.obrelin.base.net.BaseRepository
import com.obrelin.base.utils.AppPrefsUtils
import com.obrelin.base.utils.GamerCenterUtils
import com.obrelin.base.utils.LYSDKUtils
import com.obrelin.login.business.bean.CheckGuest
import com.obrelin.login.business.bean.SyncTimeModel
import com.obrelin.wb.util.LYSDKLayoutTool
import org.json.JSONObject

// Account calls that reach the remote service: account phone, guest play-time sync
// and guest registration. Each call decodes the reply and turns it into an ApiResponse.
open class LoginRepository : BaseRepository() {

    companion object {
        /**
         * by lazy is synchronized by default, so every thread gets the same single
         * LoginRepository, built on first access.
         */
        val instance: LoginRepository by lazy { LoginRepository() }
    }

    suspend fun accountPhone(
        phone: String,
        code: String
    ): ApiResponse<String> {
        // path is not sent with the request; it only serves as the AppPrefsUtils.getMap key when a
        // non-200 reply is reported.
        val path = "/account/phone"
        val result = runCatching {
            LoginServiceProvider.service.accountPhone(phone,
                code, BaseConstance.user_app_token)
        }
        // Any exception from the service call is returned as an error response instead of being
        // thrown to the caller.
        if (result.isFailure) {
            val e = result.exceptionOrNull()
            return if (e != null) handleHttpError(e) else ApiFailedResponse(-1000, "")
        }
        val encryption = result.getOrThrow()
        val len = encryption.len
        val info = encryption.res
        // Both the length and the payload are needed to read the reply, so a missing one gives an
        // error response before any parsing.
        if(len == null || info == null) {
            return handleHttpError(Throwable(NullPointerException("data is null")))
        }
        try {
            val tokenV2 = LYSDKLayoutTool.d(info, len.toInt())
            // A null result is only reported here. Execution still goes on to parse it below, and
            // any exception from that parse ends in the catch.
            if (tokenV2 == null) {
                GamerCenterUtils.reportError(
                    true, 4, 0, "decode error", encryption.res, null)
            }
            BaseConstance.loggerManager?.showLoggerI("info=========>${encryption}")
            BaseConstance.loggerManager?.showLoggerI("b=========>${tokenV2}")

            return JSONObject(tokenV2).run {
                val errNo = this.optInt("errno")//errNo=200是成功
                val errinfo = optString("errinfo")
                // optString gives an empty string, not null, when "data" is absent.
                val data = this.optString("data")
                BaseConstance.loggerManager?.showLoggerI("data=========>${data}")
                val response = ApiResponse<String>()
                response.code = errNo
                response.message = errinfo
                response.data = data as? String ?: if (data.isNotBlank() && isJson(data)) {
                    Gson().fromJson(
                        data, String::class.java
                    )
                } else {
                    null
                }
                // Non-200 replies are reported but still go through handleHttpOk, so callers must
                // check code themselves.
                if (response.code != 200) {
                    GamerCenterUtils.reportError(true, 2, response.code, response.message,response.data.toString(), AppPrefsUtils.getMap(path))
                }
                handleHttpOk(response)
            }
        } catch (e: Exception) {
            // Decoding and JSON parsing errors end here and become an error response.
            return handleHttpError(Throwable(e))
        }

    }

    /**
     * 同步游戏时长
     */
    suspend fun syncGuestPlayTime(
        token: String,
        leftTime: Long
    ): ApiResponse<SyncTimeModel> {
        val path = "/account/sync/play/guest"
        val result = runCatching {
            LoginServiceProvider.service.syncGuestPlayTime(token,
                leftTime)
        }
        if (result.isFailure) {
            val e = result.exceptionOrNull()
            return if (e != null) handleHttpError(e) else ApiFailedResponse(-1000, "")
        }
        val encryption = result.getOrThrow()
        val len = encryption.len
        val info = encryption.res
        if(len == null || info == null) {
            return handleHttpError(Throwable(NullPointerException("data is null")))
        }
        try {
            val tokenV2 = LYSDKLayoutTool.d(info, len.toInt())
            if (tokenV2 == null) {
                GamerCenterUtils.reportError(true, 4, 0, "decode error", encryption.res, null)
            }
            BaseConstance.loggerManager?.showLoggerI("info=========>${encryption}")
            BaseConstance.loggerManager?.showLoggerI("b=========>${tokenV2}")

            return JSONObject(tokenV2).run {
                val errNo = this.optInt("errno")//errNo=200是成功
                val errinfo = optString("errinfo")
                val data = this.optString("data")
                BaseConstance.loggerManager?.showLoggerI("data=========>${data}")
                val response = ApiResponse<SyncTimeModel>()
                response.code = errNo
                response.message = errinfo
                // data is always a String, so this yields a SyncTimeModel only when data is
                // non-blank and passes isJson, and null otherwise.
                response.data = data as? SyncTimeModel ?: if (data.isNotBlank() && isJson(data)) {
                    Gson().fromJson(
                        data, SyncTimeModel::class.java
                    )
                } else {
                    null
                }
                if (response.code != 200) {
                    GamerCenterUtils.reportError(true, 2, response.code, response.message, response.data.toString(), AppPrefsUtils.getMap(path))
                }
                handleHttpOk(response)
            }
        } catch (e: Exception) {
            return handleHttpError(Throwable(e))
        }

    }

    /**
     * 游客快速注册
     */
    suspend fun quickRegister(): ApiResponse<CheckGuest> {
        val path = "/api/user/newquickReg"
        val result = runCatching {
            // A missing appId is sent as an empty string rather than failing the call.
            LoginServiceProvider.service.quickRegister(BaseConstance.appId
                ?: "", BaseConstance.sid, LYSDKUtils.getGuestId(), "201512")
        }
        if (result.isFailure) {
            val e = result.exceptionOrNull()
            return if (e != null) handleHttpError(e) else ApiFailedResponse(-1000, "")
        }
        val encryption = result.getOrThrow()
        val len = encryption.len
        val info = encryption.res
        if(len == null || info == null) {
            return handleHttpError(Throwable(NullPointerException("data is null")))
        }
        try {
            val tokenV2 = LYSDKLayoutTool.d(info, len.toInt())
            if (tokenV2 == null) {
                GamerCenterUtils.reportError(true, 4, 0, "decode error", encryption.res, null)
            }
            BaseConstance.loggerManager?.showLoggerI("info=========>${encryption}")
            BaseConstance.loggerManager?.showLoggerI("b=========>${tokenV2}")

            return JSONObject(tokenV2).run {
                val errNo = this.optInt("errno")//errNo=200是成功
                val errinfo = optString("errinfo")
                val data = this.optString("data")
                BaseConstance.loggerManager?.showLoggerI("data=========>${data}")
                val response = ApiResponse<CheckGuest>()
                response.code = errNo
                response.message = errinfo
                // data is always a String, so this yields a CheckGuest only when data is non-blank
                // and passes isJson, and null otherwise.
                response.data = data as? CheckGuest ?: if (data.isNotBlank() && isJson(data)) {
                    Gson().fromJson(
                        data, CheckGuest::class.java
                    )
                } else {
                    null
                }
                if (response.code != 200) {
                    GamerCenterUtils.reportError(true, 2, response.code, response.message, response.data.toString(), AppPrefsUtils.getMap(path))
                }
                handleHttpOk(response)
            }
        } catch (e: Exception) {
            return handleHttpError(Throwable(e))
        }

    }

}
