package com.obrelin.login.business.net

import com.google.gson.Gson
import com.obrelin.base.bean.BaseEncryption
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.net.ApiFailedResponse
import com.obrelin.base.net.ApiResponse
import com.obrelin.base.net.BaseRepository
import com.obrelin.base.utils.AppPrefsUtils
import com.obrelin.base.utils.GamerCenterUtils
import com.obrelin.base.utils.VerifyUtils
import com.obrelin.login.business.bean.ChildPlayTime
import com.obrelin.login.business.bean.UserAuth
import com.obrelin.wb.util.LYSDKLayoutTool
import org.json.JSONObject

/**
 * Repository for login calls. Each reply carries an encoded body (res, len) that is decoded, read
 * as JSON with errno, errinfo and data, and mapped to an ApiResponse.
 */
open class LoginRepository : BaseRepository() {

    companion object {
        /**
         * Shared instance created on first access. Kotlin's lazy is synchronized by default.
         */
        val instance: LoginRepository by lazy { LoginRepository() }
    }

    /**
     * 账号登录
     */
    suspend fun loginByAccount(isRoot: Boolean, account: String, password: String) {
        // Also used as the key for the saved map attached to error reports.
        val path = "/v2/oauth/token"
        val result = runCatching {
            // The login type is "email" only when the account looks like a mail address, otherwise
            // "user". The same rule sets SIGN_TYPE on success.
            LoginApiClient.apiService.accountLogin(BaseConstance.appId ?: "", BaseConstance.sid, account, if (!VerifyUtils.isMail(account)) "user" else "email", password)
        }
        val response: ApiResponse<UserAuth> = if (result.isSuccess) {
            val info = result.getOrNull() as BaseEncryption
            val len = info.len
            val res = info.res
            // Without both len and res nothing can be decoded, so an error response is built
            // instead.
            if (len != null && res != null) {
                try {
                    val b = LYSDKLayoutTool.d(res, len.toInt())
                    // A null decode result is reported but does not return early. Parsing it below
                    // then throws, and the catch turns that into an error response.
                    if (b == null) {
                        GamerCenterUtils.reportError(true, 4, 0, "decode error", info.res, null)
                    }
                    BaseConstance.loggerManager?.showLoggerI("info=========>$info")
                    val json = JSONObject(b)
                    // optInt gives 0 and optString gives "" for missing keys, so a body without
                    // errno counts as non-200 and is reported.
                    val errno = json.optInt("errno")
                    val errInfo = json.optString("errinfo")
                    val dataInfo = json.optString("data")
                    var data: Any? = dataInfo
                    if (data !is UserAuth) {
                        // Blank or non-JSON data gives a response with null data rather than an
                        // exception.
                        data = if (dataInfo.isNotBlank() && isJson(dataInfo)) {
                            Gson().fromJson(dataInfo, UserAuth::class.java)
                        } else {
                            null
                        }
                    }
                    val apiResponse = ApiResponse<UserAuth>()
                    apiResponse.code = errno
                    apiResponse.message = errInfo
                    apiResponse.data = data as UserAuth?
                    if (apiResponse.code != 200) {
                        // Non-200 business codes are reported together with the map saved under
                        // this request path.
                        GamerCenterUtils.reportError(true, 2, apiResponse.code, apiResponse.message, apiResponse.data.toString(), AppPrefsUtils.getMap(path))
                    }
                    handleHttpOk(apiResponse)
                } catch (e: Exception) {
                    handleHttpError(Throwable(e))
                }
            } else {
                handleHttpError(Throwable(NullPointerException("data is null")))
            }
        } else {
            result.exceptionOrNull()?.let { t ->
                handleHttpError(t)
            } ?: ApiFailedResponse<UserAuth>(-1000, "")
        }
        // The click event records the password only as asterisks of the same length, e.g. "abc123"
        // becomes "******".
        response.handleLoginResult(onRequest = {
            TrackMessageManager.addAccBtnLoginClick("*".repeat(password.length), account)
        }, onSuccess = { auth ->
            //触发登录系列埋点
            TrackMessageManager.addLoginSequenceClick((auth?.loginInfo?.accountType?.ifEmpty { "user" } ?: "email") as String, true, "", BaseConstance.loginUid ?: "", 1)
            TrackMessageManager.addLoginClick(false, "")
            AppPrefsUtils.saveMap(LoginSPKey.SIGN_TYPE, if (!VerifyUtils.isMail(account)) "user" else "email")
            auth?.loginInfo?.accountInfo?.email?.let { AppPrefsUtils.saveMap(LoginSPKey.MAIL_KEY, it) }
            CommonManager.instance.addAddOnsSection(CMDefine.CM_REQUEST_ADDONS_FREEFORM)
            CommonManager.instance.addAddOnsSection(CMDefine.CM_REQUEST_ADDONS_OVERSEA)
            CommonManager.instance.addAddOnsSection(CMDefine.CM_REQUEST_ADDONS_LATE_COMMON_ACTIVITY)
            CommonManager.instance.updateAddOnsSection()
        })
    }


    /**
     * Sends the stored user token rather than appId and sid. The reply goes through the same
     * decode and parse steps as account login.
     */
    suspend fun getRemainPlayTime(): ApiResponse<ChildPlayTime> {
        val path = "/account/remain/play"
        val result = runCatching {
            LoginApiClient.apiService.getRemainPlayTime(BaseConstance.user_app_token)
        }
        return if (result.isSuccess) {
            val info = result.getOrNull() as BaseEncryption
            val len = info.len
            val res = info.res
            if (len != null && res != null) {
                try {
                    val b = LYSDKLayoutTool.d(res, len.toInt())
                    if (b == null) {
                        GamerCenterUtils.reportError(true, 4, 0, "decode error", info.res, null)
                    }
                    BaseConstance.loggerManager?.showLoggerI("info=========>$info")
                    BaseConstance.loggerManager?.showLoggerI("b=========>$b")
                    val json = JSONObject(b)
                    val errno = json.optInt("errno")
                    val errInfo = json.optString("errinfo")
                    val dataInfo = json.optString("data")
                    var data: Any? = dataInfo
                    BaseConstance.loggerManager?.showLoggerI("data=========>$dataInfo")
                    if (data !is ChildPlayTime) {
                        data = if (dataInfo.isNotBlank() && isJson(dataInfo)) {
                            Gson().fromJson(dataInfo, ChildPlayTime::class.java)
                        } else {
                            null
                        }
                    }
                    val apiResponse = ApiResponse<ChildPlayTime>()
                    apiResponse.code = errno
                    apiResponse.message = errInfo
                    apiResponse.data = data as ChildPlayTime?
                    if (apiResponse.code != 200) {
                        GamerCenterUtils.reportError(true, 2, apiResponse.code, apiResponse.message, apiResponse.data.toString(), AppPrefsUtils.getMap(path))
                    }
                    handleHttpOk(apiResponse)
                } catch (e: Exception) {
                    handleHttpError(Throwable(e))
                }
            } else {
                handleHttpError(Throwable(NullPointerException("data is null")))
            }
        } else {
            result.exceptionOrNull()?.let { t ->
                handleHttpError(t)
            } ?: ApiFailedResponse<ChildPlayTime>(-1000, "")
        }
    }

    /**
     * Checks a guest email code with appId and sid. The response data is the raw "data" text.
     */
    suspend fun checkGuestEmailCode(mail: String, code: String): ApiResponse<String> {
        val path = "/v2/account/guest/email-code/check"
        val result = runCatching {
            LoginApiClient.apiService.checkGuestEmailCode(BaseConstance.appId ?: "", BaseConstance.sid, mail, code)
        }
        return if (result.isSuccess) {
            val info = result.getOrNull() as BaseEncryption
            val len = info.len
            val res = info.res
            if (len != null && res != null) {
                try {
                    val b = LYSDKLayoutTool.d(res, len.toInt())
                    if (b == null) {
                        GamerCenterUtils.reportError(true, 4, 0, "decode error", info.res, null)
                    }
                    BaseConstance.loggerManager?.showLoggerI("info=========>$info")
                    BaseConstance.loggerManager?.showLoggerI("b=========>$b")
                    val json = JSONObject(b)
                    val errno = json.optInt("errno")
                    val errInfo = json.optString("errinfo")
                    val dataInfo = json.optString("data")
                    var data: Any? = dataInfo
                    BaseConstance.loggerManager?.showLoggerI("data=========>$dataInfo")
                    // dataInfo is already a String, so this branch is skipped and the raw text of
                    // the "data" field is returned as is. A missing field yields an empty string,
                    // not null.
                    if (data !is String) {
                        data = if (dataInfo.isNotBlank() && isJson(dataInfo)) {
                            Gson().fromJson(dataInfo, String::class.java)
                        } else {
                            null
                        }
                    }
                    val apiResponse = ApiResponse<String>()
                    apiResponse.code = errno
                    apiResponse.message = errInfo
                    apiResponse.data = data as String?
                    if (apiResponse.code != 200) {
                        GamerCenterUtils.reportError(true, 2, apiResponse.code, apiResponse.message, apiResponse.data.toString(), AppPrefsUtils.getMap(path))
                    }
                    handleHttpOk(apiResponse)
                } catch (e: Exception) {
                    handleHttpError(Throwable(e))
                }
            } else {
                handleHttpError(Throwable(NullPointerException("data is null")))
            }
        } else {
            result.exceptionOrNull()?.let { t ->
                handleHttpError(t)
            } ?: ApiFailedResponse<String>(-1000, "")
        }
    }


}
