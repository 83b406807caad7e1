package com.obrelin.login.business.net

import com.google.gson.Gson
import com.obrelin.base.bean.BaseEncryption
import com.obrelin.base.bean.LoginSucceedData
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.net.ApiResponse
import com.obrelin.base.net.BaseRepository
import com.obrelin.base.utils.AppPrefsUtils
import com.obrelin.base.utils.GamerCenterUtils
import com.obrelin.provider.common.ProviderConstant
import com.obrelin.wb.util.LYSDKLayoutTool
import kotlin.LazyThreadSafetyMode
import org.json.JSONObject

/**
 * Login calls for Google Play, Google and LINE that return the decoded /v2/oauth/token response as
 * an ApiResponse and never throw for network, decode or parse failures.
 */
open class LoginRepository : BaseRepository() {
    companion object {
        /**
         * One shared repository, created on first access under a lock so concurrent callers get
         * the same object.
         */
        val instance: LoginRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LoginRepository() }
    }

    /**
     * Sends the Google Play access token. If the manager is absent, an empty token goes to the
     * server.
     */
    suspend fun loginWithGooglePlay(): ApiResponse<LoginSucceedData> {
        val res: BaseEncryption
        try {
            res = Api.loginUtils.oauthToken(BaseConstance.appId?:"", BaseConstance.sid, "google_play", ProviderConstant.gpLoginManager?.accessToken?:"")
        } catch (exception: Throwable) {
            // Transport failures come back as an error response instead of propagating to the
            // caller.
            return handleHttpError(exception)
        }
        var data: LoginSucceedData? = null
        var code: Int
        var message: String? = null
        // Both the payload and its length are needed to decode, so checking them here keeps the !!
        // below from throwing.
        if (res.len == null || res.res == null) {
            return handleHttpError(Throwable(NullPointerException("data is null")))
        }
        try {
            // The payload is encrypted; decode it with the length sent alongside
            val b = LYSDKLayoutTool.d(res.res!!, res.len!!.toInt())
            if (b == null) {
                // The raw encrypted payload is reported so failed decodes can be traced.
                GamerCenterUtils.reportError(true, 4, 0, "decode error", res.res, null)
            }
            BaseConstance.loggerManager?.showLoggerI("info=========>$res")
            BaseConstance.loggerManager?.showLoggerI("b=========>$b")
            val LoginSucceedJSON = JSONObject(b)
            // optInt gives 0 when "errno" is missing, so a malformed body counts as non-200 and is
            // reported below.
            code = LoginSucceedJSON.optInt("errno")
            message = LoginSucceedJSON.optString("errinfo")
            val dataJson = LoginSucceedJSON.optString("data")
            BaseConstance.loggerManager?.showLoggerI("data=========>$dataJson")
            // A missing "data" comes back from optString as an empty string, so data stays null
            // rather than failing the parse.
            if (dataJson.isNotBlank() && isJson(dataJson)) {
                data = Gson().fromJson(dataJson, LoginSucceedData::class.java)
            }
            val result: ApiResponse<LoginSucceedData> = ApiResponse()
            result.code = code
            result.message = message
            result.data = data
            // Non-200 codes are reported but still returned through handleHttpOk. Callers must
            // check code themselves.
            if (result.code==null || result.code != 200) {
                GamerCenterUtils.reportError(true, 2, result.code, result.message, result.data.toString(), AppPrefsUtils.getMap("/v2/oauth/token"))
            }
            return handleHttpOk(result)
        } catch (e: Exception) {
            return handleHttpError(Throwable(e))
        }
    }

    /**
     * Same flow as loginWithGooglePlay, but it sends the Google identity instead of an access
     * token.
     */
    suspend fun loginWithGoogle(): ApiResponse<LoginSucceedData> {
        val res: BaseEncryption
        try {
            res = Api.loginUtils.oauthToken(BaseConstance.appId?:"", BaseConstance.sid, "google", ProviderConstant.googleLoginManager?.identity?:"")
        } catch (exception: Throwable) {
            return handleHttpError(exception)
        }
        var data: LoginSucceedData? = null
        var code: Int
        var message: String? = null
        if (res.len == null || res.res == null) {
            return handleHttpError(Throwable(NullPointerException("data is null")))
        }
        try {
            // The payload is encrypted; decode it with the length sent alongside
            val b = LYSDKLayoutTool.d(res.res!!, res.len!!.toInt())
            if (b == null) {
                GamerCenterUtils.reportError(true, 4, 0, "decode error", res.res, null)
            }
            BaseConstance.loggerManager?.showLoggerI("info=========>$res")
            BaseConstance.loggerManager?.showLoggerI("b=========>$b")
            val LoginSucceedJSON = JSONObject(b)
            code = LoginSucceedJSON.optInt("errno")
            message = LoginSucceedJSON.optString("errinfo")
            val dataJson = LoginSucceedJSON.optString("data")
            BaseConstance.loggerManager?.showLoggerI("data=========>$dataJson")
            if (dataJson.isNotBlank() && isJson(dataJson)) {
                data = Gson().fromJson(dataJson, LoginSucceedData::class.java)
            }
            val result: ApiResponse<LoginSucceedData> = ApiResponse()
            result.code = code
            result.message = message
            result.data = data
            if (result.code==null || result.code != 200) {
                GamerCenterUtils.reportError(true, 2, result.code, result.message, result.data.toString(), AppPrefsUtils.getMap("/v2/oauth/token"))
            }
            return handleHttpOk(result)
        } catch (e: Exception) {
            return handleHttpError(Throwable(e))
        }
    }

    /**
     * Same flow as loginWithGooglePlay, but it sends the LINE access token.
     */
    suspend fun loginWithLine(): ApiResponse<LoginSucceedData> {
        val res: BaseEncryption
        try {
            res = Api.loginUtils.oauthToken(BaseConstance.appId?:"", BaseConstance.sid, "line", ProviderConstant.lineLoginManager?.accessToken?:"")
        } catch (exception: Throwable) {
            return handleHttpError(exception)
        }
        var data: LoginSucceedData? = null
        var code: Int
        var message: String? = null
        if (res.len == null || res.res == null) {
            return handleHttpError(Throwable(NullPointerException("data is null")))
        }
        try {
            // The payload is encrypted; decode it with the length sent alongside
            val b = LYSDKLayoutTool.d(res.res!!, res.len!!.toInt())
            if (b == null) {
                GamerCenterUtils.reportError(true, 4, 0, "decode error", res.res, null)
            }
            BaseConstance.loggerManager?.showLoggerI("info=========>$res")
            BaseConstance.loggerManager?.showLoggerI("b=========>$b")
            val LoginSucceedJSON = JSONObject(b)
            code = LoginSucceedJSON.optInt("errno")
            message = LoginSucceedJSON.optString("errinfo")
            val dataJson = LoginSucceedJSON.optString("data")
            BaseConstance.loggerManager?.showLoggerI("data=========>$dataJson")
            if (dataJson.isNotBlank() && isJson(dataJson)) {
                data = Gson().fromJson(dataJson, LoginSucceedData::class.java)
            }
            val result: ApiResponse<LoginSucceedData> = ApiResponse()
            result.code = code
            result.message = message
            result.data = data
            if (result.code==null || result.code != 200) {
                GamerCenterUtils.reportError(true, 2, result.code, result.message, result.data.toString(), AppPrefsUtils.getMap("/v2/oauth/token"))
            }
            return handleHttpOk(result)
        } catch (e: Exception) {
            return handleHttpError(Throwable(e))
        }
    }

}
