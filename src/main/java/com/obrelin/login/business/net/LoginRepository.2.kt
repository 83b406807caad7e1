package com.obrelin.login.business.net

import com.google.gson.Gson
import com.obrelin.base.bean.LoginSucceedData
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.config.UserType
import com.obrelin.base.net.ApiFailedResponse
import com.obrelin.base.net.ApiResponse
import com.obrelin.base.net.BaseRepository
import com.obrelin.base.utils.AppPrefsUtils
import com.obrelin.base.utils.GamerCenterUtils
import com.obrelin.login.business.bean.LYReportModel
import com.obrelin.login.business.bean.TimeEntity
import com.obrelin.provider.common.ProviderConstant
import com.obrelin.wb.util.LYSDKLayoutTool
import org.json.JSONObject

class LoginRepository : BaseRepository() {

    /**
     * 手机号一键登录
     */
    suspend fun loginByPhoneAuth(
    ): ApiResponse<LoginSucceedData> {
        // Not passed to the request; it only keys the stored request map attached to the error
        // report below.
        val url = "/v2/oauth/token"
        val result = runCatching {
            // A missing appId or token is sent as an empty string rather than skipping the call.
            LoginApiClient.getApi().oauthToken(
                BaseConstance.appId ?: "",
                BaseConstance.sid,
                "pnvs",
                ProviderConstant.phoneLoginManager?.aliToken ?: ""
            )
        }
        if (result.isSuccess) {
            val base = result.getOrThrow()
            val len = base.len
            val data = base.res
            // Both the length and the payload are needed to decode, so a missing one becomes an
            // error response before any decoding.
            if (len == null || data == null) {
                return handleHttpError(Throwable(NullPointerException("data is null")))
            }
            try {
                // The reply is encrypted; decode it with the length sent alongside it.
                val b = LYSDKLayoutTool.d(data, len.toInt())
                // A failed decode is reported as type 4, but processing carries on past the
                // report.
                if (b == null) {
                    GamerCenterUtils.reportError(true, 4, 0, "decode error", base.res, null)
                }
                BaseConstance.loggerManager?.showLoggerI("info=========>$base")
                BaseConstance.loggerManager?.showLoggerI("b=========>length=${b?.length}")
                val json = JSONObject(b)
                // Missing fields fall back to 0 and "", so a reply without errno counts as non-200
                // and is reported.
                val code = json.optInt("errno")
                val errorMsg = json.optString("errinfo")
                val dataStr = json.optString("data")
                var dataObj: Any? = dataStr
                BaseConstance.loggerManager?.showLoggerI("data=========>length=${dataStr.length}")
                // dataObj starts as a String, so this branch always runs. Blank or non-JSON data
                // yields null data, while the code and message are kept.
                if (dataObj !is LoginSucceedData) {
                    dataObj = if (!dataStr.isNullOrBlank() && isJson(dataStr)) {
                        Gson().fromJson(dataStr, LoginSucceedData::class.java)
                    } else {
                        null
                    }
                }
                val cResult = ApiResponse<LoginSucceedData>()
                cResult.code = code
                cResult.message = errorMsg
                cResult.data = dataObj as LoginSucceedData?
                if (cResult.code != 200) {
                    GamerCenterUtils.reportError(
                        true,
                        2,
                        cResult.code,
                        cResult.message,
                        cResult.data.toString(),
                        AppPrefsUtils.getMap(url)
                    )
                }
                return handleHttpOk(cResult)

            } catch (error: Exception) {
                // Decode, parse and cast failures all end here as an error response instead of
                // propagating.
                return handleHttpError(Throwable(error))
            }


        } else {
            // A failed runCatching carries its exception, so the network error is passed to
            // handleHttpError.
            val throwable = result.exceptionOrNull()
            return if (throwable != null) {
                handleHttpError(throwable)
            } else {
                ApiFailedResponse(-1000, "")
            }
        }
    }


    /**
     * 第三方平台登录
     */

    suspend fun loginByX(
    ): ApiResponse<LoginSucceedData> {
        // Same token endpoint as loginByPhoneAuth. Only the grant type "x" and the access token
        // differ.
        val url = "/v2/oauth/token"
        val result = runCatching {
            LoginApiClient.getApi().oauthToken(
                BaseConstance.appId ?: "",
                BaseConstance.sid,
                "x",
                ProviderConstant.xLoginManager?.accessToken ?: ""
            )
        }
        if (result.isSuccess) {
            val base = result.getOrThrow()
            val len = base.len
            val data = base.res
            if (len == null || data == null) {
                return handleHttpError(Throwable(NullPointerException("data is null")))
            }
            try {
                // The reply is encrypted; decode it with the length sent alongside it.
                val b = LYSDKLayoutTool.d(data, len.toInt())
                if (b == null) {
                    GamerCenterUtils.reportError(true, 4, 0, "decode error", base.res, null)
                }
                BaseConstance.loggerManager?.showLoggerI("info=========>$base")
                BaseConstance.loggerManager?.showLoggerI("b=========>length=${b?.length}")
                val json = JSONObject(b)
                val code = json.optInt("errno")
                val errorMsg = json.optString("errinfo")
                val dataStr = json.optString("data")
                var dataObj: Any? = dataStr
                BaseConstance.loggerManager?.showLoggerI("data=========>length=${dataStr.length}")
                if (dataObj !is LoginSucceedData) {
                    dataObj = if (!dataStr.isNullOrBlank() && isJson(dataStr)) {
                        Gson().fromJson(dataStr, LoginSucceedData::class.java)
                    } else {
                        null
                    }
                }
                val cResult = ApiResponse<LoginSucceedData>()
                cResult.code = code
                cResult.message = errorMsg
                cResult.data = dataObj as LoginSucceedData?
                if (cResult.code != 200) {
                    GamerCenterUtils.reportError(
                        true,
                        2,
                        cResult.code,
                        cResult.message,
                        cResult.data.toString(),
                        AppPrefsUtils.getMap(url)
                    )
                }
                return handleHttpOk(cResult)

            } catch (error: Exception) {
                return handleHttpError(Throwable(error))
            }


        } else {
            val throwable = result.exceptionOrNull()
            return if (throwable != null) {
                handleHttpError(throwable)
            } else {
                ApiFailedResponse(-1000, "")
            }
        }
    }

    /**
     * Same decode, parse and report flow as the login calls, with LYReportModel as the data type.
     */
    suspend fun checkIdle(): ApiResponse<LYReportModel> {
        val url = "/nppa/idle"
        val result = runCatching {
            LoginApiClient.getApi().nppaIdle(
                BaseConstance.appId ?: "",
                BaseConstance.user_app_token, if (BaseConstance.userType == UserType.TYPE_USER_GUEST) 1 else 0
            )
        }
        if (result.isSuccess) {
            val base = result.getOrThrow()
            val len = base.len
            val data = base.res
            if (len == null || data == null) {
                return handleHttpError(Throwable(NullPointerException("data is null")))
            }
            try {
                // The reply is encrypted; decode it with the length sent alongside it.
                val b = LYSDKLayoutTool.d(data, len.toInt())
                if (b == null) {
                    GamerCenterUtils.reportError(true, 4, 0, "decode error", base.res, null)
                }
                BaseConstance.loggerManager?.showLoggerI("info=========>$base")
                // Unlike the login calls, this logs the full decoded text, not just its length.
                BaseConstance.loggerManager?.showLoggerI("b=========>${b}")
                val json = JSONObject(b)
                val code = json.optInt("errno")
                val errorMsg = json.optString("errinfo")
                val dataStr = json.optString("data")
                var dataObj: Any? = dataStr
                BaseConstance.loggerManager?.showLoggerI("data=========>${dataStr}")
                if (dataObj !is LYReportModel) {
                    dataObj = if (!dataStr.isNullOrBlank() && isJson(dataStr)) {
                        Gson().fromJson(dataStr, LYReportModel::class.java)
                    } else {
                        null
                    }
                }
                val cResult = ApiResponse<LYReportModel>()
                cResult.code = code
                cResult.message = errorMsg
                // The safe cast turns a value of the wrong type into null instead of throwing.
                cResult.data = dataObj as? LYReportModel
                if (cResult.code != 200) {
                    GamerCenterUtils.reportError(
                        true,
                        2,
                        cResult.code,
                        cResult.message,
                        cResult.data.toString(),
                        AppPrefsUtils.getMap(url)
                    )
                }
                return handleHttpOk(cResult)

            } catch (error: Exception) {
                return handleHttpError(Throwable(error))
            }


        } else {
            val throwable = result.exceptionOrNull()
            return if (throwable != null) {
                handleHttpError(throwable)
            } else {
                ApiFailedResponse(-1000, "")
            }
        }
    }

    suspend fun getServerTime(
    ): ApiResponse<TimeEntity> {

        // Unlike the calls above, this reply is not decoded here; executeHttpAuxiliary handles it.
        return executeHttpAuxiliary("/server/ts") {
            LoginApiClient.getApi().serverTime()
        }
    }

    companion object {
        /**
         * lazyOf wraps an already built value, so the single instance is created when the
         * companion object is initialised, not on first use.
         */
        private val instance = lazyOf(LoginRepository())
        fun getInstance(): LoginRepository {
            return instance.value
        }
    }
}
