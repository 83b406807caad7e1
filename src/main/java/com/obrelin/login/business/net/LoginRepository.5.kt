package com.obrelin.login.business.net

import com.google.gson.Gson
import com.obrelin.base.bean.LanguageConfigNew
import com.obrelin.base.bean.LoginSucceedData
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.net.ApiFailedResponse
import com.obrelin.base.net.ApiResponse
import com.obrelin.base.net.BaseRepository
import com.obrelin.base.utils.AppPrefsUtils
import com.obrelin.base.utils.GamerCenterUtils
import com.obrelin.provider.common.ProviderConstant
import com.obrelin.wb.util.LYSDKLayoutTool
import org.json.JSONObject

open class LoginRepository : BaseRepository() {

    companion object {
        /**
         * The instance is created lazily on first access. Kotlin's default lazy mode is
         * synchronized, so concurrent callers share one instance.
         */
        val instance: LoginRepository by lazy {
            LoginRepository()
        }
    }

    /**
     * Exchanges the Facebook access token for a login through the "facebook" grant on
     * /v2/oauth/token.
     */
    suspend fun loginWithFacebook(): ApiResponse<LoginSucceedData> {
        val path = "/v2/oauth/token"
        // If the Facebook login manager or its token is null, an empty token is sent rather than
        // skipping the request.
        val result = runCatching { LoginServiceProvider.loginService().oauthToken(BaseConstance.appId.orEmpty(), BaseConstance.sid, "facebook", ProviderConstant.fbLoginManager?.accessToken.orEmpty()) }
        return if (result.isSuccess) {
            result.getOrThrow().let { it ->
                val len = it.len
                val res = it.res
                if (null == len || null == res) {
                    // A missing length or payload ends here: the error response becomes the value
                    // of `let`, and so the function's result, without trying to decode.
                    return@let handleHttpError(Throwable(NullPointerException("data is null")))
                }
                // The `return`s inside this block leave the whole function, not just `let`. Any
                // exception from decoding, JSON parsing or Gson is turned into an error response
                // by the catch below.
                try {
                    val b = LYSDKLayoutTool.d(res, len.toInt())
                    // A null decode result is only reported. Execution still goes on to parsing,
                    // and any failure there is handled by the catch.
                    if (null == b) GamerCenterUtils.reportError(true, 4, 0, "decode error", it.res, null)
                    BaseConstance.loggerManager?.showLoggerI("info=========>${it}")
                    BaseConstance.loggerManager?.showLoggerI("b=========>${b}")
                    val jsonObject = JSONObject(b)
                    // `optInt` gives 0 when "errno" is absent, so a reply without it is treated as
                    // non-200 and reported.
                    val errno = jsonObject.optInt("errno")
                    val errinfo = jsonObject.optString("errinfo")
                    // `optString` gives an empty string when "data" is absent. Blank or non-JSON
                    // data then leaves the response data null, not failed.
                    val data = jsonObject.optString("data")
                    // the reply's data arrives as a string and is parsed unless it already is the target type
                    val dataInfo: Any = data
                    BaseConstance.loggerManager?.showLoggerI("data=========>${data}")
                    val gson: LoginSucceedData? = if (dataInfo is LoginSucceedData) dataInfo else if (data.isNullOrBlank() || !isJson(data)) null else Gson().fromJson(data, LoginSucceedData::class.java)
                    val res = ApiResponse<LoginSucceedData>()
                    res.code = errno
                    res.message = errinfo
                    res.data = gson
                    // 上报错误
                    if (res.code == null || res.code != 200) {
                        GamerCenterUtils.reportError(true, 2, res.code, res.message, res.data.toString(), AppPrefsUtils.getMap(path))
                    }
                    // The response goes through `handleHttpOk` whatever the code is. The check
                    // above only decides whether an error report is sent.
                    return handleHttpOk(res)
                } catch (e: Exception) {
                    return handleHttpError(Throwable(e))
                }
            }
        } else {
            result.exceptionOrNull()?.let { it1 -> handleHttpError(it1) } ?: ApiFailedResponse(-1000, "")
        }
    }

    /**
     * Fetches the language dictionary for the given version from /dict/client, decoded and parsed
     * the same way as the login replies.
     */
    suspend fun getLanguageConfig(version: Int): ApiResponse<LanguageConfigNew> {
        val path = "/dict/client"
        // A thrown network or service exception is caught here and handled by the failure branch.
        val result = runCatching { LoginServiceProvider.loginService().dictClient(version) }
        return if (result.isSuccess) {
            result.getOrThrow().let {
                val len = it.len
                val res = it.res
                if (null == len || null == res) {
                    return@let handleHttpError(Throwable(NullPointerException("data is null")))
                }
                try {
                    val b = LYSDKLayoutTool.d(res, len.toInt())
                    if (null == b) GamerCenterUtils.reportError(true, 4, 0, "decode error", it.res, null)
                    BaseConstance.loggerManager?.showLoggerI("info=========>${it}")
                    BaseConstance.loggerManager?.showLoggerI("b=========>${b}")
                    val jsonObject = JSONObject(b)
                    val errno = jsonObject.optInt("errno")
                    val errinfo = jsonObject.optString("errinfo")
                    val data = jsonObject.optString("data")
                    // the reply's data arrives as a string and is parsed unless it already is the target type
                    val dataInfo: Any = data
                    BaseConstance.loggerManager?.showLoggerI("data=========>${data}")
                    val gson: LanguageConfigNew? = if (dataInfo is LanguageConfigNew) dataInfo else if (data.isNullOrBlank() || !isJson(data)) null else Gson().fromJson(data, LanguageConfigNew::class.java)
                    val res = ApiResponse<LanguageConfigNew>()
                    res.code = errno
                    res.message = errinfo
                    res.data = gson
                    // 上报错误
                    if (res.code == null || res.code != 200) {
                        GamerCenterUtils.reportError(true, 2, res.code, res.message, res.data.toString(), AppPrefsUtils.getMap(path))
                    }
                    return handleHttpOk(res)
                } catch (e: Exception) {
                    return handleHttpError(Throwable(e))
                }
            }
        } else {
            result.exceptionOrNull()?.let { it1 -> handleHttpError(it1) } ?: ApiFailedResponse(-1000, "")
        }
    }

    /**
     * Same flow as the Facebook login, using the "wx" grant with the caller's token, which may be
     * null.
     */
    suspend fun loginWithWeChat(aToken: String?): ApiResponse<LoginSucceedData> {
        val path = "/v2/oauth/token"
        val result = runCatching { LoginServiceProvider.loginService().oauthToken(BaseConstance.appId.orEmpty(), BaseConstance.sid, "wx", aToken) }
        return if (result.isSuccess) {
            result.getOrThrow().let { it ->
                val len = it.len
                val res = it.res
                if (null == len || null == res) {
                    return@let handleHttpError(Throwable(NullPointerException("data is null")))
                }
                try {
                    val b = LYSDKLayoutTool.d(res, len.toInt())
                    if (null == b) GamerCenterUtils.reportError(true, 4, 0, "decode error", it.res, null)
                    BaseConstance.loggerManager?.showLoggerI("info=========>${it}")
                    BaseConstance.loggerManager?.showLoggerI("b=========>${b}")
                    val jsonObject = JSONObject(b)
                    val errno = jsonObject.optInt("errno")
                    val errinfo = jsonObject.optString("errinfo")
                    val data = jsonObject.optString("data")
                    // the reply's data arrives as a string and is parsed unless it already is the target type
                    val dataInfo: Any = data
                    BaseConstance.loggerManager?.showLoggerI("data=========>${data}")
                    val gson: LoginSucceedData? = if (dataInfo is LoginSucceedData) dataInfo else if (data.isNullOrBlank() || !isJson(data)) null else Gson().fromJson(data, LoginSucceedData::class.java)
                    val res = ApiResponse<LoginSucceedData>()
                    res.code = errno
                    res.message = errinfo
                    res.data = gson
                    // 上报错误
                    if (res.code == null || res.code != 200) {
                        GamerCenterUtils.reportError(true, 2, res.code, res.message, res.data.toString(), AppPrefsUtils.getMap(path))
                    }
                    return handleHttpOk(res)
                } catch (e: Exception) {
                    return handleHttpError(Throwable(e))
                }
            }
        } else {
            result.exceptionOrNull()?.let { it1 -> handleHttpError(it1) } ?: ApiFailedResponse(-1000, "")
        }
    }
}
