/*
 * Turns each login, registration, recovery, real-name, play-time and config request into a suspend
 * call that hands back an ApiResponse. Nearly every method follows one path: a request through
 * ly_ds_login3.ly_ds_login2() returns a BaseEncryption, its res and len go to LYSDKLayoutTool.d,
 * and the resulting text is read as a JSON object with errno, errinfo and data. The data text
 * becomes the target type through Gson only when it is non-blank and isJson accepts it. A null
 * result from d, and any errno other than 200, is sent to GamerCenterUtils.reportError, while
 * thrown errors and missing fields go to handleHttpError. getServerTime hands the whole job to
 * executeHttpAuxiliary, initKeys returns a Boolean, and checkSession and loginByAccount return
 * nothing and pass their outcome to handleResponse.
 */
package com.obrelin.login.business.net

import android.app.Activity
import com.google.gson.Gson
import com.obrelin.base.bean.BaseEncryption
import com.obrelin.base.bean.LanguageConfigNew
import com.obrelin.base.bean.LoginSucceedData
import com.obrelin.base.bean.RespModel
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.config.UserType
import com.obrelin.base.net.ApiFailedResponse
import com.obrelin.base.net.ApiResponse
import com.obrelin.base.net.BaseRepository
import com.obrelin.base.utils.AppPrefsUtils
import com.obrelin.base.utils.GamerCenterUtils
import com.obrelin.base.utils.LYSDKUtils
import com.obrelin.base.utils.LanguageUtils
import com.obrelin.base.utils.VerifyUtils
import com.obrelin.login.business.bean.AccountCancel
import com.obrelin.login.business.bean.CheckGuest
import com.obrelin.login.business.bean.ChildPlayTime
import com.obrelin.login.business.bean.GuestPlayTime
import com.obrelin.login.business.bean.ImageCode
import com.obrelin.login.business.bean.LYReportModel
import com.obrelin.login.business.bean.RealName
import com.obrelin.login.business.bean.Recover
import com.obrelin.login.business.bean.Register
import com.obrelin.login.business.bean.SyncTimeModel
import com.obrelin.login.business.bean.TimeEntity
import com.obrelin.login.business.bean.UserAuth
import com.obrelin.provider.common.ProviderConstant
import com.obrelin.wb.util.LYSDKLayoutTool
import kotlin.LazyThreadSafetyMode
import org.json.JSONObject


/**
 * The login service's calls (net/ly_ds_login2 through net/ly_ds_login3). Each returns the decoded
 * response as an ApiResponse and never throws for network, decode or parse failures.
 */
open class LoginRepository private constructor() : BaseRepository() {
    /**
     * Holds the single repository. The constructor is private, so instance and getInstance() are
     * the only way to reach it, and both return the same object.
     */
    companion object {
        /**
         * The lazy SYNCHRONIZED delegate builds the object on first access under a lock, so
         * callers racing on first use get the same instance. Without the JvmName, the property's
         * getter would compile to a Java method getInstance() and clash with the explicit
         * getInstance() below. Java callers therefore see the getter as sharedInstance().
         */
        @get:JvmName("sharedInstance")
        val instance: LoginRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LoginRepository() }

        /**
         * Reads instance, so calling it first triggers the same lazy creation as reading the
         * property directly.
         */
        fun getInstance(): LoginRepository = instance
    }

    /**
     * Sends the Google Play access token with the login type "google_play" and returns the reply's
     * data parsed as LoginSucceedData. The request sits outside the later try, so anything it
     * throws is answered at once and never reaches the decode step.
     */
    suspend fun loginWithGooglePlay(): ApiResponse<LoginSucceedData> {
        val res: BaseEncryption
        try {
            // A null appId, a missing gpLoginManager or a null token is each sent as an empty
            // string rather than failing here. sid is passed as it stands.
            res = ly_ds_login3.ly_ds_login2().ly_ds_login3(BaseConstance.appId?:"", BaseConstance.sid, "google_play", ProviderConstant.gpLoginManager?.getAccessToken()?:"")
        } catch (exception: Throwable) {
            // Catches Throwable, not only Exception, so any error raised by the request comes back
            // as a failed response instead of reaching the caller.
            return handleHttpError(exception)
        }
        // code has no initial value. The compiler accepts this because it is assigned inside the
        // try before its only use.
        var data: LoginSucceedData? = null
        var code: Int
        var message: String? = null
        // Decoding needs both fields. A reply missing either one is turned into a
        // NullPointerException failure before anything is decoded.
        if (res.len == null || res.res == null) {
            return handleHttpError(Throwable(NullPointerException("data is null")))
        }
        // Everything from decoding to building the response sits in one try. A len that is not a
        // number (toInt on "12a" throws NumberFormatException), text that is not a JSON object, or
        // a Gson error all end in handleHttpError.
        try {
            // The payload is encrypted; decode it with the length sent alongside
            val b = LYSDKLayoutTool.d(res.res!!, res.len!!.toInt())
            // A null result is only reported, together with the raw res. The method does not
            // return here and goes on to the JSON step.
            if (b == null) {
                GamerCenterUtils.reportError(true, 4, 0, "decode error", res.res, null)
            }
            // These lines print the whole BaseEncryption, the decoded text and the data field
            // through loggerManager. The ?. skips all of them when no logger is set.
            BaseConstance.loggerManager?.showLoggerI("info=========>$res")
            BaseConstance.loggerManager?.showLoggerI("b=========>$b")
            val LoginSucceedJSON = JSONObject(b)
            // optInt gives 0 when errno is missing or not a number, so such a reply ends as code 0
            // and is reported below. A string value such as "200" is coerced to 200.
            code = LoginSucceedJSON.optInt("errno")
            message = LoginSucceedJSON.optString("errinfo")
            // optString gives "" for a missing data key, and the blank check below turns that into
            // null data.
            val dataJson = LoginSucceedJSON.optString("data")
            BaseConstance.loggerManager?.showLoggerI("data=========>$dataJson")
            // Only non-blank text that isJson accepts reaches Gson. Plain text such as "ok" leaves
            // data null instead of failing the call.
            if (dataJson.isNotBlank() && isJson(dataJson)) {
                data = Gson().fromJson(dataJson, LoginSucceedData::class.java)
            }
            val result: ApiResponse<LoginSucceedData> = ApiResponse()
            result.code = code
            result.message = message
            result.data = data
            // code was just assigned from an Int, so the report fires for every errno except 200,
            // for example 0 from a missing errno or 401. The report carries data.toString() and
            // the AppPrefsUtils map for the token path.
            if (result.code==null || result.code != 200) {
                GamerCenterUtils.reportError(true, 2, result.code, result.message, result.data.toString(), AppPrefsUtils.getMap("/v2/oauth/token"))
            }
            // A parsed reply goes through handleHttpOk whatever its errno. handleHttpError is used
            // only for thrown errors and missing fields.
            return handleHttpOk(result)
        } catch (e: Exception) {
            // Throwable(e) makes the caught exception the cause of a new Throwable, whose message
            // becomes e.toString().
            return handleHttpError(Throwable(e))
        }
    }

    /**
     * Runs the same request, decode, parse and report steps as loginWithGooglePlay. It differs in
     * the login type "google" and in sending the identity from googleLoginManager.
     */
    suspend fun loginWithGoogle(): ApiResponse<LoginSucceedData> {
        val res: BaseEncryption
        try {
            // The credential here is getIdentity(), not an access token. A missing manager or a
            // null identity is sent as an empty string.
            res = ly_ds_login3.ly_ds_login2().ly_ds_login3(BaseConstance.appId?:"", BaseConstance.sid, "google", ProviderConstant.googleLoginManager?.getIdentity()?:"")
        } catch (exception: Throwable) {
            return handleHttpError(exception)
        }
        var data: LoginSucceedData? = null
        var code: Int
        var message: String? = null
        // Neither field may be null for the decode step below. A missing one becomes a
        // NullPointerException failure.
        if (res.len == null || res.res == null) {
            return handleHttpError(Throwable(NullPointerException("data is null")))
        }
        // One try covers decoding, JSON parsing and Gson, so a bad len, malformed text or a Gson
        // failure all return through handleHttpError.
        try {
            // The payload is encrypted; decode it with the length sent alongside
            val b = LYSDKLayoutTool.d(res.res!!, res.len!!.toInt())
            // A null result is logged to the error report with the raw res, and processing carries
            // on.
            if (b == null) {
                GamerCenterUtils.reportError(true, 4, 0, "decode error", res.res, null)
            }
            BaseConstance.loggerManager?.showLoggerI("info=========>$res")
            BaseConstance.loggerManager?.showLoggerI("b=========>$b")
            // JSONObject throws on text that is not a JSON object, and the catch below turns that
            // into handleHttpError.
            val LoginSucceedJSON = JSONObject(b)
            code = LoginSucceedJSON.optInt("errno")
            message = LoginSucceedJSON.optString("errinfo")
            val dataJson = LoginSucceedJSON.optString("data")
            BaseConstance.loggerManager?.showLoggerI("data=========>$dataJson")
            // If the data text is blank or isJson rejects it, data stays null while code and
            // message are still filled in.
            if (dataJson.isNotBlank() && isJson(dataJson)) {
                data = Gson().fromJson(dataJson, LoginSucceedData::class.java)
            }
            val result: ApiResponse<LoginSucceedData> = ApiResponse()
            result.code = code
            result.message = message
            result.data = data
            // Reported under the same "/v2/oauth/token" map key as the other token logins in this
            // class. The data part of the report reads "null" when nothing was parsed.
            if (result.code==null || result.code != 200) {
                GamerCenterUtils.reportError(true, 2, result.code, result.message, result.data.toString(), AppPrefsUtils.getMap("/v2/oauth/token"))
            }
            // The errno is not checked before this return, so a refused login also arrives through
            // handleHttpOk, with its code set.
            return handleHttpOk(result)
        } catch (e: Exception) {
            return handleHttpError(Throwable(e))
        }
    }

    /**
     * Sends the access token from lineLoginManager with the login type "line". The remaining steps
     * match loginWithGoogle.
     */
    suspend fun loginWithLine(): ApiResponse<LoginSucceedData> {
        val res: BaseEncryption
        try {
            // A missing lineLoginManager or a null token is sent as an empty string.
            res = ly_ds_login3.ly_ds_login2().ly_ds_login3(BaseConstance.appId?:"", BaseConstance.sid, "line", ProviderConstant.lineLoginManager?.getAccessToken()?:"")
        } catch (exception: Throwable) {
            return handleHttpError(exception)
        }
        var data: LoginSucceedData? = null
        var code: Int
        var message: String? = null
        // Same guard as the other logins: res and len must both be present before decoding.
        if (res.len == null || res.res == null) {
            return handleHttpError(Throwable(NullPointerException("data is null")))
        }
        try {
            // The payload is encrypted; decode it with the length sent alongside
            val b = LYSDKLayoutTool.d(res.res!!, res.len!!.toInt())
            // A null result is reported but does not end the method.
            if (b == null) {
                GamerCenterUtils.reportError(true, 4, 0, "decode error", res.res, null)
            }
            BaseConstance.loggerManager?.showLoggerI("info=========>$res")
            BaseConstance.loggerManager?.showLoggerI("b=========>$b")
            // A decoded text that is not a JSON object throws here and is caught below.
            val LoginSucceedJSON = JSONObject(b)
            code = LoginSucceedJSON.optInt("errno")
            message = LoginSucceedJSON.optString("errinfo")
            val dataJson = LoginSucceedJSON.optString("data")
            BaseConstance.loggerManager?.showLoggerI("data=========>$dataJson")
            // The Gson step runs only for non-blank text that isJson accepts. Otherwise data stays
            // null.
            if (dataJson.isNotBlank() && isJson(dataJson)) {
                data = Gson().fromJson(dataJson, LoginSucceedData::class.java)
            }
            val result: ApiResponse<LoginSucceedData> = ApiResponse()
            result.code = code
            result.message = message
            result.data = data
            // The report fires for any errno other than 200, with the token path's map from
            // AppPrefsUtils.
            if (result.code==null || result.code != 200) {
                GamerCenterUtils.reportError(true, 2, result.code, result.message, result.data.toString(), AppPrefsUtils.getMap("/v2/oauth/token"))
            }
            // Returned through handleHttpOk even when the errno signals a refusal.
            return handleHttpOk(result)
        } catch (e: Exception) {
            return handleHttpError(Throwable(e))
        }
    }

    /**
     * 手机号一键登录
     */
    suspend fun loginByPhoneAuth(
    ): ApiResponse<LoginSucceedData> {
        // Used only as the key passed to AppPrefsUtils.getMap in the non-200 report. The request
        // does not take it.
        val url = "/v2/oauth/token"
        // runCatching captures any Throwable from the request, so the success branch below only
        // ever sees a returned BaseEncryption.
        val result = runCatching {
            // Sends the login type "pnvs" with the token from phoneLoginManager.getAliToken(). A
            // null appId, a missing manager or a null token becomes an empty string.
            ly_ds_login3.ly_ds_login2().ly_ds_login3(
                BaseConstance.appId ?: "",
                BaseConstance.sid,
                "pnvs",
                ProviderConstant.phoneLoginManager?.getAliToken() ?: ""
            )
        }
        // Both branches of this if end in a return. The success branch returns from inside its try
        // or its null check.
        if (result.isSuccess) {
            // getOrThrow cannot throw here because isSuccess was just checked.
            val base = result.getOrThrow()
            val len = base.len
            val data = base.res
            // len and res are copied to locals first, so the null check smart-casts them and the
            // decode call needs no !!.
            if (len == null || data == null) {
                return handleHttpError(Throwable(NullPointerException("data is null")))
            }
            // The try covers len.toInt(), the JSON step and Gson, so any of them failing returns
            // handleHttpError.
            try {
                // The reply is encrypted; decode it with the length sent alongside it.
                val b = LYSDKLayoutTool.d(data, len.toInt())
                // A null result goes to the error report with the raw res, and processing
                // continues.
                if (b == null) {
                    GamerCenterUtils.reportError(true, 4, 0, "decode error", base.res, null)
                }
                BaseConstance.loggerManager?.showLoggerI("info=========>$base")
                // Only lengths are logged, not the decoded text. A null result logs as
                // "length=null".
                BaseConstance.loggerManager?.showLoggerI("b=========>length=${b?.length}")
                // Text that is not a JSON object throws here and ends in the catch below.
                val json = JSONObject(b)
                val code = json.optInt("errno")
                val errorMsg = json.optString("errinfo")
                val dataStr = json.optString("data")
                // dataObj starts as the raw String, so the LoginSucceedData test below is always
                // true and the value is rebuilt from dataStr.
                var dataObj: Any? = dataStr
                BaseConstance.loggerManager?.showLoggerI("data=========>length=${dataStr.length}")
                // dataObj holds a String at this point, which is never a LoginSucceedData, so this
                // branch always runs.
                if (dataObj !is LoginSucceedData) {
                    // dataStr is never null, so isNullOrBlank acts as isBlank here: "" or "  "
                    // gives null data, as does text isJson rejects.
                    dataObj = if (!dataStr.isNullOrBlank() && isJson(dataStr)) {
                        Gson().fromJson(dataStr, LoginSucceedData::class.java)
                    } else {
                        null
                    }
                }
                // The response is filled field by field: code from errno, message from errinfo and
                // data from the parsed object.
                val cResult = ApiResponse<LoginSucceedData>()
                cResult.code = code
                cResult.message = errorMsg
                // dataObj is either a LoginSucceedData from Gson or null by now, so this cast to
                // the nullable type always succeeds.
                cResult.data = dataObj as LoginSucceedData?
                if (cResult.code != 200) {
                    // Fires for every errno other than 200. The report includes data.toString(),
                    // which is "null" when nothing was parsed, and the map for url.
                    GamerCenterUtils.reportError(
                        true,
                        2,
                        cResult.code,
                        cResult.message,
                        cResult.data.toString(),
                        AppPrefsUtils.getMap(url)
                    )
                }
                // A non-200 reply still leaves through handleHttpOk after being reported.
                return handleHttpOk(cResult)

            } catch (error: Exception) {
                // Exceptions from decoding, parsing or Gson are wrapped as the cause of a new
                // Throwable.
                return handleHttpError(Throwable(error))
            }


        } else {
            // Failure branch of runCatching: the captured Throwable goes to handleHttpError.
            val throwable = result.exceptionOrNull()
            return if (throwable != null) {
                handleHttpError(throwable)
            } else {
                // The -1000 response with an empty message is the fallback for when
                // exceptionOrNull gives nothing.
                ApiFailedResponse(-1000, "")
            }
        }
    }


    /**
     * 第三方平台登录
     */

    suspend fun loginByX(
    ): ApiResponse<LoginSucceedData> {
        // Identical to loginByPhoneAuth except for the login type "x" and the access token taken
        // from xLoginManager.
        val url = "/v2/oauth/token"
        val result = runCatching {
            // A null appId, a missing xLoginManager or a null token is each sent as an empty
            // string.
            ly_ds_login3.ly_ds_login2().ly_ds_login3(
                BaseConstance.appId ?: "",
                BaseConstance.sid,
                "x",
                ProviderConstant.xLoginManager?.getAccessToken() ?: ""
            )
        }
        // Every path inside this branch returns. The else handles a captured failure.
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
                // Like loginByPhoneAuth, this logs only the lengths of the decoded text and data,
                // never their contents.
                BaseConstance.loggerManager?.showLoggerI("b=========>length=${b?.length}")
                val json = JSONObject(b)
                val code = json.optInt("errno")
                val errorMsg = json.optString("errinfo")
                val dataStr = json.optString("data")
                // dataObj begins as the data String, so the check below always falls through to
                // the Gson-or-null choice.
                var dataObj: Any? = dataStr
                BaseConstance.loggerManager?.showLoggerI("data=========>length=${dataStr.length}")
                // A String is never a LoginSucceedData, so this branch always runs.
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
                // The value is a LoginSucceedData or null, so the nullable cast cannot fail.
                cResult.data = dataObj as LoginSucceedData?
                if (cResult.code != 200) {
                    // Reported for any errno other than 200, with the map for the token path.
                    GamerCenterUtils.reportError(
                        true,
                        2,
                        cResult.code,
                        cResult.message,
                        cResult.data.toString(),
                        AppPrefsUtils.getMap(url)
                    )
                }
                // The response is returned after the report, whatever the errno.
                return handleHttpOk(cResult)

            } catch (error: Exception) {
                return handleHttpError(Throwable(error))
            }


        } else {
            // Captured request failure. The -1000 response is used only if no throwable can be
            // read.
            val throwable = result.exceptionOrNull()
            return if (throwable != null) {
                handleHttpError(throwable)
            } else {
                ApiFailedResponse(-1000, "")
            }
        }
    }

    /**
     * Sends appId, user_app_token and a guest flag, and parses data as LYReportModel. The flag is
     * 1 when BaseConstance.userType equals UserType.TYPE_USER_GUEST and 0 for any other value,
     * null included.
     */
    suspend fun checkIdle(): ApiResponse<LYReportModel> {
        // Used only as the report key for a non-200 errno.
        val url = "/nppa/idle"
        // Exceptions from the request are captured instead of thrown.
        val result = runCatching {
            // appId falls back to an empty string. user_app_token is sent as read at call time.
            ly_ds_login3.ly_ds_login2().ly_ds_login2(
                BaseConstance.appId ?: "",
                BaseConstance.user_app_token, if (BaseConstance.userType == UserType.TYPE_USER_GUEST) 1 else 0
            )
        }
        // Every path in this branch returns, either from the null check or from the try.
        if (result.isSuccess) {
            val base = result.getOrThrow()
            val len = base.len
            val data = base.res
            // Both fields must be present, otherwise the call fails with a NullPointerException.
            if (len == null || data == null) {
                return handleHttpError(Throwable(NullPointerException("data is null")))
            }
            // A non-numeric len, text that is not JSON, or a Gson error all return through
            // handleHttpError.
            try {
                // The reply is encrypted; decode it with the length sent alongside it.
                val b = LYSDKLayoutTool.d(data, len.toInt())
                if (b == null) {
                    GamerCenterUtils.reportError(true, 4, 0, "decode error", base.res, null)
                }
                BaseConstance.loggerManager?.showLoggerI("info=========>$base")
                // Unlike the phone and x logins, this call logs the full decoded text and data.
                BaseConstance.loggerManager?.showLoggerI("b=========>${b}")
                val json = JSONObject(b)
                val code = json.optInt("errno")
                val errorMsg = json.optString("errinfo")
                val dataStr = json.optString("data")
                // dataObj starts as the data String, so the LYReportModel test below never matches
                // and Gson decides the value.
                var dataObj: Any? = dataStr
                BaseConstance.loggerManager?.showLoggerI("data=========>${dataStr}")
                // Always true here, since dataObj holds a String.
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
                // Uses the safe cast as?, so anything that is not an LYReportModel becomes null
                // instead of throwing.
                cResult.data = dataObj as? LYReportModel
                // Compared directly with 200: any other errno, including 0 from a missing field,
                // is reported with the map for "/nppa/idle".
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
                // The reply is returned through handleHttpOk after any report.
                return handleHttpOk(cResult)

            } catch (error: Exception) {
                return handleHttpError(Throwable(error))
            }


        } else {
            // The captured throwable is passed on. The -1000 response is the fallback when none is
            // available.
            val throwable = result.exceptionOrNull()
            return if (throwable != null) {
                handleHttpError(throwable)
            } else {
                ApiFailedResponse(-1000, "")
            }
        }
    }

    /**
     * Fetches the server time as a TimeEntity. Unlike the other methods, it writes out no decode
     * or parse steps and passes the request to executeHttpAuxiliary together with its path.
     */
    suspend fun getServerTime(
    ): ApiResponse<TimeEntity> {

        // "/server/ts" is handed to executeHttpAuxiliary along with the request block.
        return executeHttpAuxiliary("/server/ts") {
            // The request takes no arguments: no appId, sid or token is sent.
            ly_ds_login3.ly_ds_login2().ly_ds_login2()
        }
    }

    /**
     * Asks for the real-name status using user_app_token and appId, in that order, and parses data
     * as RealName. The whole method is one if-else expression, so each branch's last value is the
     * result and no return statement is used.
     */
    suspend fun queryRealName(): ApiResponse<RealName> {
        // Used only as the report key for a non-200 errno.
        val urlPath = "/nppa/authentication/query"
        val result = runCatching {
            // A null appId becomes an empty string. The token is passed as it stands.
            ly_ds_login3.ly_ds_login2().ly_ds_login4(
                BaseConstance.user_app_token,
                BaseConstance.appId ?: ""
            )
        }
        // The value of this if-else is returned. The success branch yields a response from the
        // null check or from the try.
        return if (result.isSuccess) {
            val encryption = result.getOrThrow()
            val replyLen = encryption.len
            val replyContent = encryption.res
            // A missing len or res makes the branch value a NullPointerException failure.
            if (replyLen == null || replyContent == null) {

                handleHttpError(Throwable(NullPointerException("data is null")))

            } else {
                // The try is an expression, and its handleHttpOk or handleHttpError value becomes
                // the branch's value.
                try {
                    // decrypt the encrypted response body
                    val decodeResponseData =
                        LYSDKLayoutTool.d(replyContent, replyLen.toInt())
                    // A null result is reported with the raw res, and the code moves on to the
                    // JSON step.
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


                    // JSONObject throws on text that is not a JSON object, which the catch turns
                    // into handleHttpError.
                    val jsdata = JSONObject(decodeResponseData)
                    // optInt yields 0 for a missing or non-numeric errno, which then counts as a
                    // failure below.
                    val code = jsdata.optInt("errno")
                    val message = jsdata.optString("errinfo")
                    val dataInfo = jsdata.optString("data")
                    // data is typed Any only so the RealName test compiles. It holds the optString
                    // String, so that test never matches.
                    val data: Any = dataInfo
                    BaseConstance.loggerManager?.showLoggerI("data=========>${dataInfo}")
                    // The RealName value comes from Gson or is null, since a String never passes
                    // the first test.
                    val data2 = if (data is RealName) data else {
                        // isBlank().not() is the same as isNotBlank(): blank text or text isJson
                        // rejects gives null.
                        if (dataInfo.isBlank().not() && isJson(dataInfo))
                            Gson().fromJson(dataInfo, RealName::class.java)
                        else null
                    }
                    val model = ApiResponse<RealName>()
                    model.code = code
                    model.message = message
                    model.data = data2
                    // model.code was just set from an Int, so the report fires for any errno other
                    // than 200.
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

                    // The last value of the try, returned as the method's result.
                    handleHttpOk(model)
                } catch (e: Exception) {
                    handleHttpError(Throwable(e))
                }
            }
        } else {
            // Failure branch of runCatching: the throwable goes to handleHttpError, with -1000 as
            // the fallback.
            val e = result.exceptionOrNull()
            if (e != null) handleHttpError(e) else ApiFailedResponse(-1000, "")
        }

    }

    /**
     * Loads the app configuration as a RespModel. It sends the version from
     * LYSDKUtils.getVersion(BaseConstance.activity), appId, sid and the fixed platform "android",
     * and is built as one if-else expression like queryRealName.
     */
    suspend fun getConfig(): ApiResponse<RespModel> {
        // Used only as the key given to AppPrefsUtils.getMap in the non-200 report.
        var urlPath = "/v2/config"
        val result = runCatching {
            // BaseConstance.activity is read at call time and passed to getVersion as it stands.
            ly_ds_login3.ly_ds_login2().ly_ds_login12(
                LYSDKUtils.getVersion(BaseConstance.activity),
                BaseConstance.appId ?: "",
                BaseConstance.sid,
                "android",

                )
        }
        // The value of this if-else is the method's result.
        return if (result.isSuccess) {
            val encryption = result.getOrThrow()
            val replyLen = encryption.len
            val replyContent = encryption.res
            // Either field missing makes the result a NullPointerException failure.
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


                    // Text that is not a JSON object throws here and is answered by the catch.
                    val jsdata = JSONObject(decodeResponseData)
                    val code = jsdata.optInt("errno")
                    val message = jsdata.optString("errinfo")
                    val dataInfo = jsdata.optString("data")
                    val data: Any = dataInfo
                    BaseConstance.loggerManager?.showLoggerI("data=========>${dataInfo}")
                    // data holds the optString String, so it is never a RespModel. Gson builds the
                    // value from non-blank JSON, and otherwise it is null.
                    val data2 = if (data is RespModel) data else {
                        if (dataInfo.isBlank().not() && isJson(dataInfo))
                            Gson().fromJson(dataInfo, RespModel::class.java)
                        else null
                    }
                    val model = ApiResponse<RespModel>()
                    model.code = code
                    model.message = message
                    model.data = data2
                    // Any errno other than 200 is reported with data.toString() and the map for
                    // "/v2/config".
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

                    // The try's last value and so the method's result. A non-200 reply is returned
                    // here too.
                    handleHttpOk(model)
                } catch (e: Exception) {
                    handleHttpError(Throwable(e))
                }
            }
        } else {
            // A captured failure goes to handleHttpError. The -1000 response is the fallback.
            val e = result.exceptionOrNull()
            if (e != null) handleHttpError(e) else ApiFailedResponse(-1000, "")
        }

    }
    /**
     * Sends appId (empty when null), sid, email, code and the new password, and returns data as a
     * String.
     */
    suspend fun resetPasswordByEmail( email: String, code: String, password: String): ApiResponse<String> {
        // Used only as the report key for a non-200 errno.
        val urlPath = "/api/resetpwdByEmail"
        val result = runCatching {
            // email, code and password are passed unchanged. The trailing comma after password is
            // legal Kotlin syntax.
            ly_ds_login3.ly_ds_login2().ly_ds_login5(
                BaseConstance.appId ?: "",
                BaseConstance.sid,
                email,
                code,
                password,
            )
        }
        // This if-else expression is the method's result.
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
                    // A null result is reported with the raw res, and parsing goes on.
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
                    // data always holds the optString result, a String, so data2 is that raw text
                    // and the Gson branch is never taken. A missing data key therefore gives ""
                    // rather than null.
                    val data2 = if (data is String) data else {
                        if (dataInfo.isBlank().not() && isJson(dataInfo))
                            Gson().fromJson(dataInfo, String::class.java)
                        else null
                    }
                    val model = ApiResponse<String>()
                    model.code = code
                    model.message = message
                    model.data = data2
                    // The report fires for every errno other than 200, with the map for
                    // "/api/resetpwdByEmail".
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

                    // Returned through handleHttpOk after any report.
                    handleHttpOk(model)
                } catch (e: Exception) {
                    handleHttpError(Throwable(e))
                }
            }
        } else {
            // The captured throwable goes to handleHttpError. The -1000 response is the fallback.
            val e = result.exceptionOrNull()
            if (e != null) handleHttpError(e) else ApiFailedResponse(-1000, "")
        }

    }

    // Login request repository: calls the login service and decodes its
    // encrypted replies into API responses.
    /**
     * 短信登录
     * @param phone 手机号
     * @param appId 应用 id
     * */
    suspend fun smsLogin(
        phone: String,
        appId: String
    ): ApiResponse<String?> {
        // Sends phone, the appId given by the caller (not BaseConstance.appId), sid and a fixed
        // false, and returns data as raw text in an ApiResponse<String?>. The smsLogin(phone)
        // overload further down calls a different endpoint and parses a UserAuth.
        val url = "/V201601/Sms/login"
        val loginResult = runCatching {
            // A Throwable from the request is captured and handled after the if below.
            ly_ds_login3.ly_ds_login2().ly_ds_login2(phone, appId, BaseConstance.sid, false)
        }
        // On success every path returns inside this block, so only a failed runCatching reaches
        // the code after it.
        if (loginResult.isSuccess) {
            val request = loginResult.getOrThrow()
            // A reply missing len or res fails with a NullPointerException before decoding.
            if (request.len==null||request.res==null){
                return  handleHttpError(Throwable(NullPointerException("data is null")))
            }
            // The try's value is returned: handleHttpOk for a parsed reply, handleHttpError for
            // any Exception.
            return try {
                val content= request.res
                // A non-numeric len makes toInt throw NumberFormatException, which the catch
                // handles.
                val b= LYSDKLayoutTool.d( content, request.len!!.toInt())
                // A null result is reported, and the JSON step still runs.
                if(b==null){
                    GamerCenterUtils.reportError(true,4,0,"decode error",
                        request.res,null)
                }
                BaseConstance.loggerManager?.showLoggerI("info=========>$request")
                BaseConstance.loggerManager?.showLoggerI("b=========>$b")
                // Text that is not a JSON object throws here.
                val jsonObject= JSONObject(b)
                // A missing errno reads as 0 and is reported as a failure below.
                val errno=jsonObject.optInt("errno")
                val errinfo=jsonObject.optString("errinfo")
                val data=jsonObject.optString("data")
                val d= data
                BaseConstance.loggerManager?.showLoggerI("data=========>$data")
                // d is the data String, so the String test always holds and result is the raw
                // text, "" when data is missing.
                val result= if (d is String) d else{
                    if(data.isBlank()||!isJson(data)) null
                    else{
                        Gson().fromJson(data,String::class.java)
                    }
                }
                // Declared with a nullable type argument to match the method's
                // ApiResponse<String?>.
                val apiResponse= ApiResponse<String?>()
                apiResponse.code=errno
                apiResponse.message=errinfo
                apiResponse.data=result
                // code comes from an Int, so the report fires for any errno other than 200, with
                // the map for "/V201601/Sms/login".
                if (apiResponse.code==null||apiResponse.code!=200){
                    GamerCenterUtils.reportError(true,2,apiResponse.code,apiResponse.message,
                        apiResponse.data.toString(), AppPrefsUtils.getMap(url))
                }
                // The last value of the try, which the enclosing return hands back.
                handleHttpOk(apiResponse)
            }catch (e2:Exception){
                handleHttpError(Throwable(e2))
            }
        }
        // Reached only when runCatching failed. The throwable goes to handleHttpError, and -1000
        // is the fallback.
        val e = loginResult.exceptionOrNull()
        return if (e != null) handleHttpError(e) else ApiFailedResponse(-1000, "")
    }

    /**
     * Token login: the session outcome is logged and handed to loginSessionLambda or
     * loginErrorHandlerLambda; nothing is returned.
     */
    suspend fun checkSession(token: String) {
        // Checks token against "/v2/oauth/session" with appId, then passes the parsed UserAuth
        // response to handleResponse instead of returning it. url is used only as the report key.
        val url = "/v2/oauth/session"
        val sessionResult = runCatching {
            // Only appId and the caller's token are sent. A null appId becomes an empty string.
            ly_ds_login3.ly_ds_login2().ly_ds_login2(BaseConstance.appId ?: "", token)
        }
        // The if-else value becomes sessionResponse, and every branch yields an
        // ApiResponse<UserAuth>.
        val sessionResponse: ApiResponse<UserAuth> = if (sessionResult.isSuccess) {
            val authResponse = sessionResult.getOrThrow()
            // Both fields present: decode and parse. Otherwise the else below supplies the
            // NullPointerException failure.
            if (authResponse.len!=null&&authResponse.res!=null) {
                try {
                    val content= authResponse.res
                    val b=LYSDKLayoutTool.d( content, authResponse.len!!.toInt())

                    // A null result is reported with the raw res, and the JSON step still runs.
                    if(b==null){
                        GamerCenterUtils.reportError(true,4,0,"decode error",
                            authResponse.res,null)
                    }
                    BaseConstance.loggerManager?.showLoggerI("info=========>$authResponse")
                    BaseConstance.loggerManager?.showLoggerI("b=========>$b")

                    // Text that is not a JSON object throws and is caught below.
                    val jsonObject= JSONObject(b)
                    val errno=jsonObject.optInt("errno")
                    val errinfo=jsonObject.optString("errinfo")
                    val data=jsonObject.optString("data")
                    // Typed Any so the UserAuth test compiles. It holds a String, so the UserAuth
                    // value always comes from Gson or is null.
                    val d: Any = data

                    BaseConstance.loggerManager?.showLoggerI("data=========>$data")
                    // Gson is used only for non-blank text that isJson accepts. Otherwise the
                    // value is null.
                    val result= if (d is UserAuth) d else{
                        if(data.isBlank()||!isJson(data)) null
                        else{
                            Gson().fromJson(data,UserAuth::class.java)
                        }
                    }
                    val apiResponse= ApiResponse<UserAuth>()
                    apiResponse.code=errno
                    apiResponse.message=errinfo
                    apiResponse.data=result
                    // Any errno other than 200 is reported, with the map for the session path.
                    if (apiResponse.code==null||apiResponse.code!=200){
                        GamerCenterUtils.reportError(true,2,apiResponse.code,apiResponse.message,
                            apiResponse.data.toString(), AppPrefsUtils.getMap(url))
                    }
                    // The last value of the try, so it becomes sessionResponse. Nothing returns
                    // from the method here.
                    handleHttpOk(apiResponse)
                } catch (e2: Exception) {
                    handleHttpError(Throwable(e2))
                }
            } else {
                // A reply missing len or res becomes a failed response rather than an early
                // return.
                handleHttpError(Throwable(NullPointerException("data is null")))
            }
        } else {
            // 网络异常也用 ApiResponse 包装
            val e = sessionResult.exceptionOrNull()
            // A captured request failure also ends up in sessionResponse, so success and failure
            // both go through the single handleResponse call below. A failed response without a
            // code reaches loginErrorHandlerLambda as -1002.
            if (e != null) handleHttpError(e) else ApiFailedResponse(-1000, "")
        }
        // Success and failure each write their own log line; success then stores the session and
        // goes on to the user details, failure posts the EVENT_LOGIN_CACHE_* events.
        sessionResponse.handleResponse(
            successResponse = {
                BaseConstance.loggerManager?.showLoggerI("session=========>success")
                loginSessionLambda(it, token)
            },
            failedResponse = { code, msg ->
                BaseConstance.loggerManager?.showLoggerI("session=========>failed")
                loginErrorHandlerLambda(code ?: -1002, msg, token)
            }
        )

    }

    /**
     * Sends appId and, when the reply has res and len, Base64-decodes res and passes it with the
     * activity and len to LYSDKLayoutTool.a. Its Boolean is the method's result, and false covers
     * a failed request or a missing field.
     */
    suspend fun initKeys(): Boolean {
        val keyResult = runCatching {
            // Only appId is sent. A null appId becomes an empty string.
            ly_ds_login3.ly_ds_login2().ly_ds_login5(BaseConstance.appId ?: "")
        }
        // The success branch returns either a's result or false.
        if (keyResult.isSuccess) {
            val keyResponse = keyResult.getOrThrow()
            // Unlike the other calls, there is no JSON step here and no errno is read. Both res
            // and len must be present, and otherwise the result is false.
            return if (keyResponse.res != null&&keyResponse.len!=null) {
                // BaseConstance.activity may be null and is passed as it stands.
                val activity:Activity? = BaseConstance.activity
               // res is decoded with the project's com.obrelin.base.utils.Base64, named in full so
               // it is not confused with android.util.Base64.
               val tmp=com.obrelin.base.utils.Base64.decode(keyResponse.res)
                // len is converted with toInt and passed along with the decoded bytes.
                LYSDKLayoutTool.a(activity, tmp, keyResponse.len!!.toInt())
            } else {
                // A reply missing res or len counts as false, with no report.
                false
            }
        }
        val e = keyResult.exceptionOrNull()
        // A failed request is reported with the exception's message and the map for "/keys/v3",
        // then turned into false, so the request's error does not reach the caller.
        if (e != null) {
            // 异常时上报错误
            GamerCenterUtils.reportError(true,4,0,e.message,null, AppPrefsUtils.getMap("/keys/v3"))
            return false
        }
        // Reached only when the call failed but no exception could be read.
        return false
    }

    /**
     * Sends the Facebook access token with login type "facebook" and parses a LoginSucceedData.
     * The success branch runs inside let. return@let gives the let, and so the if, its value for a
     * missing field, while the plain returns in the try leave the whole function.
     */
    suspend fun loginWithFacebook(): ApiResponse<LoginSucceedData> {
        // Used only as the report key for a non-200 errno.
        val path = "/v2/oauth/token"
        // orEmpty() turns a null appId, a missing fbLoginManager or a null token into an empty
        // string.
        val result = runCatching { ly_ds_login3.ly_ds_login2().ly_ds_login3(BaseConstance.appId.orEmpty(), BaseConstance.sid, "facebook", ProviderConstant.fbLoginManager?.getAccessToken().orEmpty()) }
        // The value of this if-else is returned.
        return if (result.isSuccess) {
            // it is the returned BaseEncryption. Both fields are read from it before decoding.
            result.getOrThrow().let { it ->
                val len = it.len
                // Copied to a local so the null check smart-casts it.
                val res = it.res
                // Either field missing ends the let with a NullPointerException failure.
                if (null == len || null == res) {
                    // Returns from the let only, and the value flows out as the if-branch result.
                    return@let handleHttpError(Throwable(NullPointerException("data is null")))
                }
                try {
                    // A non-numeric len throws NumberFormatException, which the catch below
                    // handles.
                    val b = LYSDKLayoutTool.d(res, len.toInt())
                    // A null result is reported with the raw res, and the JSON step still runs.
                    if (null == b) GamerCenterUtils.reportError(true, 4, 0, "decode error", it.res, null)
                    // Prints the full BaseEncryption, then the decoded text and data, when a
                    // logger is set.
                    BaseConstance.loggerManager?.showLoggerI("info=========>${it}")
                    BaseConstance.loggerManager?.showLoggerI("b=========>${b}")
                    // Text that is not a JSON object throws here.
                    val jsonObject = JSONObject(b)
                    val errno = jsonObject.optInt("errno")
                    val errinfo = jsonObject.optString("errinfo")
                    val data = jsonObject.optString("data")
                    // the reply's data arrives as a string and is parsed unless it already is the target type
                    val dataInfo: Any = data
                    BaseConstance.loggerManager?.showLoggerI("data=========>${data}")
                    // dataInfo is the String from optString, so the first test never holds. Gson
                    // parses data when it is non-blank JSON, and otherwise the value is null.
                    val gson: LoginSucceedData? = if (dataInfo is LoginSucceedData) dataInfo else if (data.isNullOrBlank() || !isJson(data)) null else Gson().fromJson(data, LoginSucceedData::class.java)
                    // This res shadows the res read from the reply above. From here on, res means
                    // the response being built.
                    val res = ApiResponse<LoginSucceedData>()
                    res.code = errno
                    res.message = errinfo
                    res.data = gson
                    // 上报错误
                    if (res.code == null || res.code != 200) {
                        // Any errno other than 200 is reported with the map for "/v2/oauth/token".
                        GamerCenterUtils.reportError(true, 2, res.code, res.message, res.data.toString(), AppPrefsUtils.getMap(path))
                    }
                    // A non-local return: it leaves loginWithFacebook itself, not just the let.
                    return handleHttpOk(res)
                } catch (e: Exception) {
                    // Also a non-local return, carrying the wrapped exception to handleHttpError.
                    return handleHttpError(Throwable(e))
                }
            }
        } else {
            // Failure side: the throwable goes to handleHttpError, and the -1000 response is used
            // if none is available.
            result.exceptionOrNull()?.let { it1 -> handleHttpError(it1) } ?: ApiFailedResponse(-1000, "")
        }
    }

    /**
     * Requests the language dictionary for version and parses data as LanguageConfigNew, using the
     * same let-based shape as loginWithFacebook.
     */
    suspend fun getLanguageConfig(version: Int): ApiResponse<LanguageConfigNew> {
        // Used only as the report key for a non-200 errno.
        val path = "/dict/client"
        // version is the only argument. No appId, sid or token is sent.
        val result = runCatching { ly_ds_login3.ly_ds_login2().ly_ds_login2(version) }
        return if (result.isSuccess) {
            // The let's value becomes the if-branch result for the missing-field case, and the
            // try's returns leave the function.
            result.getOrThrow().let {
                val len = it.len
                val res = it.res
                // Either field missing yields a NullPointerException failure.
                if (null == len || null == res) {
                    return@let handleHttpError(Throwable(NullPointerException("data is null")))
                }
                try {
                    // A non-numeric len throws NumberFormatException, which is caught below.
                    val b = LYSDKLayoutTool.d(res, len.toInt())
                    // A null result is only reported, and parsing continues.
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
                    // The String from optString is never a LanguageConfigNew, so Gson builds the
                    // value from non-blank JSON, and otherwise it is null.
                    val gson: LanguageConfigNew? = if (dataInfo is LanguageConfigNew) dataInfo else if (data.isNullOrBlank() || !isJson(data)) null else Gson().fromJson(data, LanguageConfigNew::class.java)
                    // Shadows the res read from the reply, and from here names the response.
                    val res = ApiResponse<LanguageConfigNew>()
                    res.code = errno
                    res.message = errinfo
                    res.data = gson
                    // 上报错误
                    if (res.code == null || res.code != 200) {
                        // Reported for any errno other than 200, with the map for "/dict/client".
                        GamerCenterUtils.reportError(true, 2, res.code, res.message, res.data.toString(), AppPrefsUtils.getMap(path))
                    }
                    // Leaves the function with the parsed response, whatever its errno.
                    return handleHttpOk(res)
                } catch (e: Exception) {
                    return handleHttpError(Throwable(e))
                }
            }
        } else {
            // A captured failure goes to handleHttpError. The -1000 response is the fallback.
            result.exceptionOrNull()?.let { it1 -> handleHttpError(it1) } ?: ApiFailedResponse(-1000, "")
        }
    }

    /**
     * Unlike the other third-party logins, the token comes from the caller (aToken) rather than a
     * login manager. It is sent with login type "wx".
     */
    suspend fun loginWithWeChat(aToken: String?): ApiResponse<LoginSucceedData> {
        // Used only as the report key for a non-200 errno.
        val path = "/v2/oauth/token"
        // A null aToken or appId is sent as an empty string through orEmpty().
        val result = runCatching { ly_ds_login3.ly_ds_login2().ly_ds_login3(BaseConstance.appId.orEmpty(), BaseConstance.sid, "wx", aToken.orEmpty()) }
        return if (result.isSuccess) {
            // The let returns its own value only for the missing-field case. The try's returns
            // leave the function.
            result.getOrThrow().let { it ->
                val len = it.len
                val res = it.res
                if (null == len || null == res) {
                    // Either field missing yields the NullPointerException failure as the let's
                    // value.
                    return@let handleHttpError(Throwable(NullPointerException("data is null")))
                }
                try {
                    // A non-numeric len throws NumberFormatException, which is caught below.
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
                    // data is a String, so the LoginSucceedData test never holds. Gson decides for
                    // non-blank JSON, and otherwise the value is null.
                    val gson: LoginSucceedData? = if (dataInfo is LoginSucceedData) dataInfo else if (data.isNullOrBlank() || !isJson(data)) null else Gson().fromJson(data, LoginSucceedData::class.java)
                    // Shadows the reply's res, and from here names the response.
                    val res = ApiResponse<LoginSucceedData>()
                    res.code = errno
                    res.message = errinfo
                    res.data = gson
                    // 上报错误
                    if (res.code == null || res.code != 200) {
                        // Any errno other than 200 is reported with the map for the token path.
                        GamerCenterUtils.reportError(true, 2, res.code, res.message, res.data.toString(), AppPrefsUtils.getMap(path))
                    }
                    // Non-local return with the parsed response, whatever its errno.
                    return handleHttpOk(res)
                } catch (e: Exception) {
                    return handleHttpError(Throwable(e))
                }
            }
        } else {
            // Failure side of the if: the captured throwable, or the -1000 fallback.
            result.exceptionOrNull()?.let { it1 -> handleHttpError(it1) } ?: ApiFailedResponse(-1000, "")
        }
    }

    /**
     * Each call below follows the same flow: call the service, decode the encrypted body, read errno,
     * errinfo and data, and wrap them in an ApiResponse.
     */
    //登录
    suspend fun login(
        principal: String?, clientId: String?, type: String?, autoRegister: Boolean, identity: String?,
    ): ApiResponse<Register> {
        // Runs before the request, so it happens even when the call later fails or throws.
        GamerCenterUtils.reportLoginData(2)
        // Used only as the report key for a non-200 errno.
        var key_base = "/v2/oauth/token"
        // A Throwable from the request is captured and handled after the if below.
        val result = runCatching {
            // A null principal, clientId, type or identity is each sent as an empty string.
            // autoRegister is passed through, and sid comes from BaseConstance.
            ly_ds_login3.ly_ds_login2().ly_ds_login2(
                principal ?: "", clientId ?: "", BaseConstance.sid, type ?: "", autoRegister, identity ?: ""
            )
        }
        // Every path in this block returns, so only a failed runCatching reaches the lines after
        // it.
        if (result.isSuccess) {
            // getOrThrow cannot throw after the isSuccess check.
            val data: BaseEncryption = result.getOrThrow()
            var len = data.len
            var res = data.res
            // Both fields must be present before decoding, otherwise the call fails with a
            // NullPointerException.
            if (len == null || res == null) {
                return handleHttpError(Throwable(NullPointerException("data is null")))
            }
            // Decoding, JSON parsing and Gson share this try, and any Exception from them returns
            // handleHttpError.
            try {
                // The response body is encrypted; len is the length of the decoded text
                var b: String? = LYSDKLayoutTool.d(res, len.toInt())
                // A null result is reported with the raw res, and processing goes on.
                if (b == null) {
                    GamerCenterUtils.reportError(true, 4, 0, "decode error", data.res, null)
                }
                // Logs the full BaseEncryption and decoded text when a logger is set.
                BaseConstance.loggerManager?.showLoggerI("info=========>" + data)
                BaseConstance.loggerManager?.showLoggerI("b=========>" + b)
                // Text that is not a JSON object throws here.
                val bInfo = JSONObject(b)
                // A missing or non-numeric errno reads as 0 and is reported below.
                val errno: Int = bInfo.optInt("errno")
                val errinfo: String = bInfo.optString("errinfo")
                val dataInfo: String = bInfo.optString("data")
                val dataa: Any = dataInfo
                BaseConstance.loggerManager?.showLoggerI("data=========>$dataInfo")
                // dataa is the String from optString, so the Register test never holds. Register
                // comes from Gson for non-blank JSON that isJson accepts, and is null otherwise.
                val register: Register? = if (dataa is Register) {
                    dataa
                } else if (dataInfo.isNotBlank() && isJson(dataInfo)) {
                    Gson().fromJson(dataInfo, Register::class.java)
                } else {
                    null
                }
                // The response is filled field by field from errno, errinfo and the parsed
                // Register.
                var apiResponse: ApiResponse<Register> = ApiResponse()
                apiResponse.code = errno
                apiResponse.message = errinfo
                apiResponse.data = register

                // Any errno other than 200 is reported. The data is rendered through a string
                // template, giving "null" when absent.
                if (apiResponse.code != 200) {
                    GamerCenterUtils.reportError(true, 2, apiResponse.code, apiResponse.message, "${apiResponse.data}", AppPrefsUtils.getMap(key_base))
                }

                // Returned through handleHttpOk after any report, whatever the errno.
                return handleHttpOk(apiResponse)

            } catch (e: Exception) {
                // Any Exception in decoding or parsing is wrapped and handed to handleHttpError.
                return handleHttpError(Throwable(e))
            }
        }
        // Failure path only: the captured throwable, or the -1000 fallback.
        val e = result.exceptionOrNull()
        return if (e != null) handleHttpError(e) else ApiFailedResponse(-1000, "")
    }

    //邮箱注册
    suspend fun registerByEmail(
        email: String?,
        password: String?,
        code: String?,
    ): ApiResponse<ImageCode> {
        // Sends appId, sid, email, password, code and the language from LanguageUtils.getLang(),
        // and parses data as an ImageCode. Each null argument is sent as an empty string, and
        // key_base is used only in the report.
        var key_base = "/register/email"

        val result = runCatching {
            // The language is read at call time.
            ly_ds_login3.ly_ds_login2().ly_ds_login2(
                BaseConstance.appId ?: "", BaseConstance.sid, email ?: "", password ?: "", code ?: "", LanguageUtils.getLang()
            )
        }
        // Every path inside returns, so only a captured failure reaches the lines after the block.
        if (result.isSuccess) {
            val data: BaseEncryption = result.getOrThrow()
            var len = data.len
            var res = data.res
            // A missing len or res fails with a NullPointerException before decoding.
            if (len == null || res == null) {
                return handleHttpError(Throwable(NullPointerException("data is null")))
            }
            try {
                // A non-numeric len throws NumberFormatException, which is caught below.
                var b: String? = LYSDKLayoutTool.d(res, len.toInt())
                if (b == null) {
                    GamerCenterUtils.reportError(true, 4, 0, "decode error", data.res, null)
                }
                BaseConstance.loggerManager?.showLoggerI("info=========>" + data)
                BaseConstance.loggerManager?.showLoggerI("b=========>" + b)
                // Text that is not a JSON object throws and is caught below.
                val bInfo = JSONObject(b)
                val errno: Int = bInfo.optInt("errno")
                val errinfo: String = bInfo.optString("errinfo")
                val dataInfo: String = bInfo.optString("data")
                val dataa: Any = dataInfo
                BaseConstance.loggerManager?.showLoggerI("data=========>$dataInfo")
                // The String from optString never passes the ImageCode test, so Gson builds the
                // value from non-blank JSON, and otherwise it is null.
                val imageCode: ImageCode? = if (dataa is ImageCode) {
                    dataa
                } else if (dataInfo.isNotBlank() && isJson(dataInfo)) {
                    Gson().fromJson(dataInfo, ImageCode::class.java)
                } else {
                    null
                }
                // The response is built from errno, errinfo and the parsed ImageCode.
                var apiResponse: ApiResponse<ImageCode> = ApiResponse()
                apiResponse.code = errno
                apiResponse.message = errinfo
                apiResponse.data = imageCode

                // The report fires for every errno other than 200, with the map for
                // "/register/email".
                if (apiResponse.code != 200) {
                    GamerCenterUtils.reportError(true, 2, apiResponse.code, apiResponse.message, "${apiResponse.data}", AppPrefsUtils.getMap(key_base))
                }
                // Even a non-200 reply is returned through handleHttpOk.
                return handleHttpOk(apiResponse)

            } catch (e: Exception) {
                return handleHttpError(Throwable(e))
            }
        }
        // Reached only on a captured failure, with -1000 as the fallback.
        val e = result.exceptionOrNull()
        return if (e != null) handleHttpError(e) else ApiFailedResponse(-1000, "")
    }

    //检查账号是否被使用
    suspend fun verifyUsername(
        username: String?,
    ): ApiResponse<String> {
        // Sends appId, sid and the username, with an empty string for a null username. The data
        // text comes back as it is.
        var key_base = "/api/verifyUsername"

        val result = runCatching {
            // A null appId or username becomes an empty string.
            ly_ds_login3.ly_ds_login2().ly_ds_login4(
                BaseConstance.appId ?: "", BaseConstance.sid, username ?: ""
            )
        }
        // Every path inside returns, and the lines after the block handle a captured failure.
        if (result.isSuccess) {
            val data: BaseEncryption = result.getOrThrow()
            var len = data.len
            var res = data.res
            // Both fields must be present, otherwise the call fails with a NullPointerException.
            if (len == null || res == null) {
                return handleHttpError(Throwable(NullPointerException("data is null")))
            }
            try {
                // A non-numeric len throws NumberFormatException, which is caught below.
                var b: String? = LYSDKLayoutTool.d(res, len.toInt())
                if (b == null) {
                    GamerCenterUtils.reportError(true, 4, 0, "decode error", data.res, null)
                }
                BaseConstance.loggerManager?.showLoggerI("info=========>" + data)
                BaseConstance.loggerManager?.showLoggerI("b=========>" + b)
                // Text that is not a JSON object throws here.
                val bInfo = JSONObject(b)
                val errno: Int = bInfo.optInt("errno")
                val errinfo: String = bInfo.optString("errinfo")
                val dataInfo: String = bInfo.optString("data")
                val dataa: Any = dataInfo
                BaseConstance.loggerManager?.showLoggerI("data=========>$dataInfo")
                // dataa is the optString result, so the String test always holds and the raw text,
                // "" when data is missing, is returned.
                val verified: String? = if (dataa is String) {
                    dataa
                } else if (dataInfo.isNotBlank() && isJson(dataInfo)) {
                    Gson().fromJson(dataInfo, String::class.java)
                } else {
                    null
                }
                // The response is filled with errno, errinfo and the raw data text.
                var apiResponse: ApiResponse<String> = ApiResponse()
                apiResponse.code = errno
                apiResponse.message = errinfo
                apiResponse.data = verified

                // Any errno other than 200 is reported with the map for "/api/verifyUsername".
                if (apiResponse.code != 200) {
                    GamerCenterUtils.reportError(true, 2, apiResponse.code, apiResponse.message, "${apiResponse.data}", AppPrefsUtils.getMap(key_base))
                }
                // Returned through handleHttpOk whatever the errno.
                return handleHttpOk(apiResponse)

            } catch (e: Exception) {
                return handleHttpError(Throwable(e))
            }
        }
        // Failure path: the captured throwable, or the -1000 fallback.
        val e = result.exceptionOrNull()
        return if (e != null) handleHttpError(e) else ApiFailedResponse(-1000, "")
    }

    /**
     * 通过邮箱发送验证码
     * @param email String
     * @return ApiResponse<String>
     */
    suspend fun sendMailCode(email: String): ApiResponse<String> {
        // Sends appId, sid, email, the fixed value "0" and the current language, and returns data
        // as raw text. The happy path sits inside if (len != null && res != null), and the
        // missing-field failure is the line after that block.
        val path = "/api/sendMailCode"
        val result = runCatching {
            // Only appId has a fallback. email is sent as given, and the language is read at call
            // time.
            ly_ds_login3.ly_ds_login2().ly_ds_login2(
                BaseConstance.appId ?: "",
                BaseConstance.sid,
                email,
                "0",
                LanguageUtils.getLang()
            )
        }
        // On success the method returns from inside this block, either from the try or from the
        // missing-field line.
        if (result.isSuccess) {
            val info: BaseEncryption = result.getOrThrow()
            val len = info.len
            val res = info.res
            // Decoding runs only when both fields are present.
            if (len != null && res != null) {
                try {
                    // 解密返回数据，得到 errno / errinfo / data 结构的 JSON
                    val b = LYSDKLayoutTool.d(res, len.toInt())
                    // A null result is reported with the raw res, and the JSON step still runs.
                    if (b == null) {
                        GamerCenterUtils.reportError(true, 4, 0, "decode error", info.res, null)
                    }
                    BaseConstance.loggerManager?.showLoggerI("info=========>$info")
                    BaseConstance.loggerManager?.showLoggerI("b=========>$b")
                    // Text that is not a JSON object throws here and is caught below.
                    val json = JSONObject(b)
                    val errno = json.optInt("errno")
                    val errinfo = json.optString("errinfo")
                    val dataInfo = json.optString("data")
                    // data starts as a String, so the !is String branch is skipped and the raw
                    // text, "" for a missing field, is returned.
                    var data: Any? = dataInfo
                    BaseConstance.loggerManager?.showLoggerI("data=========>$dataInfo")
                    // Never true here, since data holds the optString String.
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
                    // data is still that String, so the nullable cast succeeds.
                    response.data = data as String?
                    if (response.code != 200) {
                        // Reported for any errno other than 200, with the map for
                        // "/api/sendMailCode".
                        GamerCenterUtils.reportError(
                            true,
                            2,
                            response.code,
                            response.message,
                            response.data.toString(),
                            AppPrefsUtils.getMap(path)
                        )
                    }
                    // Returned through handleHttpOk after any report.
                    return handleHttpOk(response)
                } catch (e: Exception) {
                    return handleHttpError(Throwable(e))
                }
            }
            // Reached only when len or res was null, because the try above returns on every path.
            return handleHttpError(Throwable(NullPointerException("data is null")))
        }
        // Failure path: the captured throwable, or the -1000 fallback.
        val e = result.exceptionOrNull()
        return if (e != null) handleHttpError(e) else ApiFailedResponse(-1000, "")
    }

    /**
     * 重置密码
     * @param phone String
     * @return ApiResponse<String>
     */
    suspend fun resetPassword(phone: String): ApiResponse<String> {
        // Sends phone with appId, sid and the fixed value "0". It is built exactly like
        // sendMailCode and returns the raw data text.
        val path = "/V201601/Sms/resetpwd"
        val result = runCatching {
            // phone is passed unchanged. A null appId becomes an empty string.
            ly_ds_login3.ly_ds_login2().ly_ds_login11(
                BaseConstance.appId ?: "",
                BaseConstance.sid,
                phone,
                "0"
            )
        }
        // Every path inside returns, and the lines after it cover a captured failure.
        if (result.isSuccess) {
            val info: BaseEncryption = result.getOrThrow()
            val len = info.len
            val res = info.res
            // Decoding runs only when both fields are present. Otherwise the line after the block
            // fails the call.
            if (len != null && res != null) {
                try {
                    // 解密返回数据，得到 errno / errinfo / data 结构的 JSON
                    val b = LYSDKLayoutTool.d(res, len.toInt())
                    if (b == null) {
                        GamerCenterUtils.reportError(true, 4, 0, "decode error", info.res, null)
                    }
                    BaseConstance.loggerManager?.showLoggerI("info=========>$info")
                    BaseConstance.loggerManager?.showLoggerI("b=========>$b")
                    // Text that is not a JSON object throws and is answered by the catch.
                    val json = JSONObject(b)
                    val errno = json.optInt("errno")
                    val errinfo = json.optString("errinfo")
                    val dataInfo = json.optString("data")
                    var data: Any? = dataInfo
                    BaseConstance.loggerManager?.showLoggerI("data=========>$dataInfo")
                    // Skipped, because data already holds a String, so the raw text is returned.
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
                    // The cast cannot fail, since data is still the optString String.
                    response.data = data as String?
                    if (response.code != 200) {
                        // Reported for any errno other than 200, with the map for
                        // "/V201601/Sms/resetpwd".
                        GamerCenterUtils.reportError(
                            true,
                            2,
                            response.code,
                            response.message,
                            response.data.toString(),
                            AppPrefsUtils.getMap(path)
                        )
                    }
                    return handleHttpOk(response)
                } catch (e: Exception) {
                    return handleHttpError(Throwable(e))
                }
            }
            // Reached only when len or res was null.
            return handleHttpError(Throwable(NullPointerException("data is null")))
        }
        val e = result.exceptionOrNull()
        return if (e != null) handleHttpError(e) else ApiFailedResponse(-1000, "")
    }

    /**
     * 获取图形验证码
     * @param type String
     * @return ApiResponse<ImageCode>
     */
    suspend fun getImageCode(type: String): ApiResponse<ImageCode> {
        // Sends only the type argument and parses data as an ImageCode.
        val path = "/account/code/img"
        val result = runCatching {
            // type is the only request argument. No appId or sid is sent.
            ly_ds_login3.ly_ds_login2().ly_ds_login6(type)
        }
        if (result.isSuccess) {
            val info: BaseEncryption = result.getOrThrow()
            val len = info.len
            val res = info.res
            // Both fields are needed to decode, otherwise the line after the block fails the call.
            if (len != null && res != null) {
                try {
                    // 解密返回数据，得到 errno / errinfo / data 结构的 JSON
                    val b = LYSDKLayoutTool.d(res, len.toInt())
                    if (b == null) {
                        GamerCenterUtils.reportError(true, 4, 0, "decode error", info.res, null)
                    }
                    BaseConstance.loggerManager?.showLoggerI("info=========>$info")
                    BaseConstance.loggerManager?.showLoggerI("b=========>$b")
                    val json = JSONObject(b)
                    val errno = json.optInt("errno")
                    val errinfo = json.optString("errinfo")
                    val dataInfo = json.optString("data")
                    var data: Any? = dataInfo
                    BaseConstance.loggerManager?.showLoggerI("data=========>$dataInfo")
                    // data holds a String, so this branch always runs: Gson builds the ImageCode
                    // from non-blank JSON, and otherwise the value is null.
                    if (data !is ImageCode) {
                        data = if (dataInfo.isNotBlank() && isJson(dataInfo)) {
                            Gson().fromJson(dataInfo, ImageCode::class.java)
                        } else {
                            null
                        }
                    }
                    val response = ApiResponse<ImageCode>()
                    response.code = errno
                    response.message = errinfo
                    // The value is an ImageCode or null by now, so the cast succeeds.
                    response.data = data as ImageCode?
                    if (response.code != 200) {
                        GamerCenterUtils.reportError(
                            true,
                            2,
                            response.code,
                            response.message,
                            response.data.toString(),
                            AppPrefsUtils.getMap(path)
                        )
                    }
                    return handleHttpOk(response)
                } catch (e: Exception) {
                    return handleHttpError(Throwable(e))
                }
            }
            // Reached only when len or res was null.
            return handleHttpError(Throwable(NullPointerException("data is null")))
        }
        val e = result.exceptionOrNull()
        return if (e != null) handleHttpError(e) else ApiFailedResponse(-1000, "")
    }

    /** 通过问题找回密码 验证答案 **/
    suspend fun verifyQuestionAnswer(username: String, answer: String): ApiResponse<String> {
        // Sends username and answer with appId and sid, and returns the raw data text. fold splits
        // the outcome: the first lambda handles a returned BaseEncryption, the second a captured
        // Throwable, and fold's value is the result.
        val apiPath = "/api/verifyQuestionAnswer"

        // runCatching captures any Throwable from the request, and fold's value is returned.
        return runCatching {
            ly_ds_login3.ly_ds_login2().ly_ds_login5(
                BaseConstance.appId ?: "",
                BaseConstance.sid,
                username,
                answer
            )
        }.fold({
            //处理解密
            val len = it.len
            // Read from the returned BaseEncryption, which is it in this lambda.
            val res = it.res
            // The if-else is the lambda's value, and a missing field yields the
            // NullPointerException failure.
            if (len == null || res == null) {
                handleHttpError(Throwable(NullPointerException("data is null")))
            } else {
                try {
                    // A non-numeric len throws NumberFormatException, which the catch turns into
                    // handleHttpError.
                    val d = LYSDKLayoutTool.d(res, len.toInt())
                    // A null result is reported with the raw res, and parsing goes on.
                    if (null == d) {
                        GamerCenterUtils.reportError(true,4,0,"decode error",it.res, null)
                    }
                    BaseConstance.loggerManager?.showLoggerI("info=========>" + it.toString())
                    BaseConstance.loggerManager?.showLoggerI("b=========>" + d)
                    // Text that is not a JSON object throws here.
                    val jsonObject = JSONObject(d)
                    val errNo = jsonObject.optInt("errno")
                    val errInfo = jsonObject.optString("errinfo")
                    val optString = jsonObject.optString("data")
                    var optData: String? = optString
                    BaseConstance.loggerManager?.showLoggerI("data=========>" + optString)
                    // optData was set from a non-null String, so this branch never runs and the
                    // raw text, "" when data is missing, is returned.
                    if (optData !is String) {
                        optData = if (optString.isNotBlank() && isJson(optString)) {
                            Gson().fromJson(optString, String::class.java)
                        } else {
                            null
                        }
                    }
                    // The response is filled from errno, errinfo and the raw data text.
                    val apiResponse = ApiResponse<String>()
                    apiResponse.code = errNo
                    apiResponse.message = errInfo
                    apiResponse.data = optData
                    // code was set from an Int, so any errno other than 200 is reported with the
                    // map for "/api/verifyQuestionAnswer".
                    if(apiResponse.code==null||apiResponse.code!=200){
                        GamerCenterUtils.reportError(
                            true,
                            2,
                            apiResponse.code,
                            apiResponse.message,
                            apiResponse.data.toString(),
                            AppPrefsUtils.getMap(apiPath)
                        )
                    }
                    //解密end
                    handleHttpOk(apiResponse)
                } catch (e: Exception) {
                    handleHttpError(Throwable(e))
                }
            }
        }, {
            // Failure lambda: the captured throwable goes to handleHttpError, with -1000 as the
            // fallback.
            if (it != null) {
                handleHttpError(it)
            } else {
                ApiFailedResponse(-1000, "")
            }
        })
    }

    /** 通过问题找回密码 更新密码 **/
    suspend fun resetPwdByQuestion(
        username: String,
        answer: String,
        password: String
    ): ApiResponse<String> {
        // Sends username, answer and the new password with appId and sid. It uses the same fold
        // flow as verifyQuestionAnswer and returns the raw data text.
        val apiPath = "/api/resetpwdByquestion"

        // fold's value, from either lambda, is the method's result.
        return runCatching {
            // username, answer and password are passed unchanged. A null appId becomes an empty
            // string.
            ly_ds_login3.ly_ds_login2().ly_ds_login3(
                BaseConstance.appId ?: "",
                BaseConstance.sid,
                username,
                answer,
                password
            )
        }.fold({
            //处理解密
            val len = it.len
            val res = it.res
            // Either field missing makes the lambda's value a NullPointerException failure.
            if (len == null || res == null) {
                handleHttpError(Throwable(NullPointerException("data is null")))
            } else {
                try {
                    val d = LYSDKLayoutTool.d(res, len.toInt())
                    if (null == d) {
                        GamerCenterUtils.reportError(true,4,0,"decode error",it.res, null)
                    }
                    BaseConstance.loggerManager?.showLoggerI("info=========>" + it.toString())
                    BaseConstance.loggerManager?.showLoggerI("b=========>" + d)
                    val jsonObject = JSONObject(d)
                    val errNo = jsonObject.optInt("errno")
                    val errInfo = jsonObject.optString("errinfo")
                    val optString = jsonObject.optString("data")
                    var optData: String? = optString
                    BaseConstance.loggerManager?.showLoggerI("data=========>" + optString)
                    // Never taken, because optData already holds a String.
                    if (optData !is String) {
                        optData = if (optString.isNotBlank() && isJson(optString)) {
                            Gson().fromJson(optString, String::class.java)
                        } else {
                            null
                        }
                    }
                    val apiResponse = ApiResponse<String>()
                    apiResponse.code = errNo
                    apiResponse.message = errInfo
                    apiResponse.data = optData
                    // Any errno other than 200 is reported with the map for
                    // "/api/resetpwdByquestion".
                    if(apiResponse.code==null||apiResponse.code!=200){
                        GamerCenterUtils.reportError(
                            true,
                            2,
                            apiResponse.code,
                            apiResponse.message,
                            apiResponse.data.toString(),
                            AppPrefsUtils.getMap(apiPath)
                        )
                    }
                    //解密end
                    handleHttpOk(apiResponse)
                } catch (e: Exception) {
                    handleHttpError(Throwable(e))
                }
            }
        }, {
            // A captured failure goes to handleHttpError, with the -1000 fallback.
            if (it != null) {
                handleHttpError(it)
            } else {
                ApiFailedResponse(-1000, "")
            }
        })
    }

    /** 更新新密码 **/
    suspend fun resetPwd(
        phone: String,
        code: String,
        password: String
    ): ApiResponse<String> {
        // Sends phone, code and the new password with appId and sid. It uses the same fold flow
        // and returns the raw data text.
        val apiPath = "/V201601/User/resetpwd"

        // fold's value is returned for both success and failure.
        return runCatching {
            // phone, code and password are passed unchanged.
            ly_ds_login3.ly_ds_login2().ly_ds_login6(
                BaseConstance.appId ?: "",
                BaseConstance.sid,
                phone,
                code,
                password
            )
        }.fold({
            //处理解密
            val len = it.len
            val res = it.res
            // Either field missing gives the NullPointerException failure.
            if (len == null || res == null) {
                handleHttpError(Throwable(NullPointerException("data is null")))
            } else {
                try {
                    val d = LYSDKLayoutTool.d(res, len.toInt())
                    if (null == d) {
                        GamerCenterUtils.reportError(true,4,0,"decode error",it.res, null)
                    }
                    BaseConstance.loggerManager?.showLoggerI("info=========>" + it.toString())
                    BaseConstance.loggerManager?.showLoggerI("b=========>" + d)
                    val jsonObject = JSONObject(d)
                    val errNo = jsonObject.optInt("errno")
                    val errInfo = jsonObject.optString("errinfo")
                    val optString = jsonObject.optString("data")
                    var optData: String? = optString
                    BaseConstance.loggerManager?.showLoggerI("data=========>" + optString)
                    // Skipped, since optData is already a String, so the raw text is returned.
                    if (optData !is String) {
                        optData = if (optString.isNotBlank() && isJson(optString)) {
                            Gson().fromJson(optString, String::class.java)
                        } else {
                            null
                        }
                    }
                    val apiResponse = ApiResponse<String>()
                    apiResponse.code = errNo
                    apiResponse.message = errInfo
                    apiResponse.data = optData
                    // The report fires for any errno other than 200, with the map for
                    // "/V201601/User/resetpwd".
                    if(apiResponse.code==null||apiResponse.code!=200){
                        GamerCenterUtils.reportError(
                            true,
                            2,
                            apiResponse.code,
                            apiResponse.message,
                            apiResponse.data.toString(),
                            AppPrefsUtils.getMap(apiPath)
                        )
                    }
                    //解密end
                    handleHttpOk(apiResponse)
                } catch (e: Exception) {
                    handleHttpError(Throwable(e))
                }
            }
        }, {
            // A captured failure goes to handleHttpError. The -1000 response is the fallback.
            if (it != null) {
                handleHttpError(it)
            } else {
                ApiFailedResponse(-1000, "")
            }
        })
    }

    /**
     * 获取实名认证状态
     */
    suspend fun getAuthentication(
        card: String, name: String
    ): ApiResponse<RealName>? {
        // Sends appId, user_app_token, card and name, and parses data as RealName. The Result is
        // built by hand with Result.success and Result.failure instead of runCatching, with the
        // same effect. Every path returns a value even though the return type is nullable.
        val tag = "/nppa/authentication/check"
        // The try is an expression whose value is the Result.
        val apiResponse = try {
            // card and name are passed unchanged. A null appId becomes an empty string.
            val llResult =
                ly_ds_login3.ly_ds_login2().ly_ds_login13(
                    BaseConstance.appId ?: "",
                    BaseConstance.user_app_token,
                    card,
                    name
                )
            // Wraps the returned BaseEncryption for the isSuccess check below.
            Result.success(llResult)
        } catch (e: Throwable) {
            // Any Throwable from the request is kept as the failure.
            Result.failure(e)
        }
        // On success, every path returns from inside this block.
        if (apiResponse.isSuccess) {
            // getOrNull is non-null after isSuccess, and the cast restores the BaseEncryption
            // type.
            val baseEncryption = apiResponse.getOrNull() as BaseEncryption
            // Decoding runs only when both fields are present. Otherwise the line after the block
            // fails the call.
            if (baseEncryption.len != null && baseEncryption.res != null) {
                try {
                    // Integer.parseInt throws NumberFormatException for a non-numeric len such as
                    // "x", which the catch turns into handleHttpError.
                    val d_b = LYSDKLayoutTool.d(
                        baseEncryption.res!!,
                        Integer.parseInt(baseEncryption.len!!)
                    )
                    // A null result is reported with the raw res, and parsing continues.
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

                    // Text that is not a JSON object throws here.
                    val jsonObject = JSONObject(d_b)
                    val code = jsonObject.optInt("errno")
                    val msg = jsonObject.optString("errinfo")
                    val data = jsonObject.optString("data")
                    // dataInfo holds the String from optString, so it never passes the RealName
                    // test below.
                    val dataInfo: Any = data
                    // The null start value is always replaced on the next line.
                    var realData: RealName? = null
                    BaseConstance.loggerManager?.showLoggerI("data=========>$data")
                    // realData comes from Gson for non-blank JSON that isJson accepts, and is null
                    // otherwise.
                    realData =
                        if (dataInfo is RealName) dataInfo else if (data.isNotBlank() && isJson(data)) Gson().fromJson(
                            data,
                            RealName::class.java
                        ) else null

                    // Inside apply, the left-hand names are the response's properties. The
                    // right-hand code, msg and realData resolve to the locals parsed above,
                    // because locals take precedence over the receiver's members.
                    val result =
                        ApiResponse<RealName>().apply {
                            // this.code is the response's field, and the plain code is the local
                            // errno.
                            this.code = code
                            this.message = msg
                            this.data = realData
                        }
                    // Reported for any errno other than 200, with the map for
                    // "/nppa/authentication/check".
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
                    // Returned through handleHttpOk whatever the errno.
                    return handleHttpOk(result)
                } catch (e: Exception) {
                    return handleHttpError(Throwable(e))
                }
            }
            // Reached only when len or res was null.
            return handleHttpError(Throwable(NullPointerException("data is null")))
        } else {
            // The throwable kept by Result.failure.
            val exception = apiResponse.exceptionOrNull()
            // A stored exception goes to handleHttpError. The -1000 response is the fallback.
            return exception?.let { handleHttpError(it) } ?: ApiFailedResponse(-1000, "")
        }
    }

    /**
     * Sends appId, principal and type, and parses data as AccountCancel. It is built the same way
     * as getAuthentication.
     */
    suspend fun getCancellationReasons(principal: String, type: String): ApiResponse<AccountCancel>? {
        // Used only as the report key for a non-200 errno.
        val tag = "/account/canceled/info"
        // The try is an expression producing the Result.
        val apiResponse = try {
            // principal and type are passed unchanged. A null appId becomes an empty string.
            val llResult =
                ly_ds_login3.ly_ds_login2()
                    .ly_ds_login2(BaseConstance.appId ?: "", principal, type)
            Result.success(llResult)
        } catch (e: Throwable) {
            Result.failure(e)
        }
        if (apiResponse.isSuccess) {
            // The cast restores the BaseEncryption type after isSuccess.
            val baseEncryption = apiResponse.getOrNull() as BaseEncryption
            if (baseEncryption.len != null && baseEncryption.res != null) {
                try {
                    // Integer.parseInt throws for a non-numeric len, and the catch handles it.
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

                    // Text that is not a JSON object throws here.
                    val jsonObject = JSONObject(d_b)
                    val code = jsonObject.optInt("errno")
                    val msg = jsonObject.optString("errinfo")
                    val data = jsonObject.optString("data")
                    val dataInfo: Any = data
                    BaseConstance.loggerManager?.showLoggerI("data=========>$data")
                    // The String from optString is never an AccountCancel, so Gson builds the
                    // value from non-blank JSON, and otherwise it is null.
                    val realData =
                        if (dataInfo is AccountCancel) dataInfo else if (data.isNotBlank() && isJson(
                                data
                            )
                        ) Gson().fromJson(
                            data,
                            AccountCancel::class.java
                        ) else null

                    // apply fills the response, with the right-hand names resolving to the locals
                    // above.
                    val result =
                        ApiResponse<AccountCancel>().apply {
                            this.code = code
                            this.message = msg
                            this.data = realData
                        }
                    // Any errno other than 200 is reported with the map for
                    // "/account/canceled/info".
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
            // Reached only when len or res was null.
            return handleHttpError(Throwable(NullPointerException("data is null")))
        } else {
            // The stored throwable goes to handleHttpError, with the -1000 fallback.
            val exception = apiResponse.exceptionOrNull()
            return exception?.let { handleHttpError(it) } ?: ApiFailedResponse(-1000, "")
        }
    }

    /**
     * Passes all seven arguments through unchanged and reads nothing from BaseConstance. The data
     * text comes back as it is.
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
        // Used only as the report key for a non-200 errno.
        val tag = "/v2/register/email-code"
        // The try produces a Result, as in getAuthentication.
        val apiResponse = try {
            // The argument order is email, clientId, packKey, isDemo, verifyToken, verifyCode,
            // lang.
            val llResult =
                ly_ds_login3.ly_ds_login2()
                    .ly_ds_login2(email, clientId, packKey, isDemo, verifyToken, verifyCode, lang)
            Result.success(llResult)
        } catch (e: Throwable) {
            Result.failure(e)
        }
        if (apiResponse.isSuccess) {
            // The cast restores the BaseEncryption type after isSuccess.
            val baseEncryption = apiResponse.getOrNull() as BaseEncryption
            if (baseEncryption.len != null && baseEncryption.res != null) {
                try {
                    // Integer.parseInt throws for a non-numeric len, and the catch handles it.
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
                    // dataInfo is the optString String, so it passes the String test and realData
                    // is the raw text, "" when data is missing.
                    realData =
                        if (dataInfo is String) dataInfo else if (data.isNotBlank() && isJson(data)) Gson().fromJson(
                            data,
                            String::class.java
                        ) else null

                    // apply fills code, message and data from the locals of the same meaning.
                    val result =
                        ApiResponse<String>().apply {
                            this.code = code
                            this.message = msg
                            this.data = realData
                        }
                    // Reported for any errno other than 200, with the map for
                    // "/v2/register/email-code".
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
            // Reached only when len or res was null.
            return handleHttpError(Throwable(NullPointerException("data is null")))
        } else {
            // The stored throwable goes to handleHttpError, with the -1000 fallback.
            val exception = apiResponse.exceptionOrNull()
            return exception?.let { handleHttpError(it) } ?: ApiFailedResponse(-1000, "")
        }
    }

    /**
     * Shared repository for the login flow's account-recovery calls. Each call decrypts the reply,
     * reads the errno/errinfo/data fields, and wraps them in an ApiResponse.
     */
    //获取用户密保问题
    suspend fun getQuestionByUsername(username: String): ApiResponse<String> {
        // Sends username with appId, sid and the current language, and returns the raw data text.
        // A Throwable from the request returns at once through handleHttpError, because
        // runCatching is not used here.
        val path = "/api/getQuestionByUsername"
        // The try is an expression: it yields the BaseEncryption or returns from the method.
        val lyVisitRes = try {
            // username is sent unchanged, and the language is read at call time.
            ly_ds_login3.ly_ds_login2().ly_ds_login2(
                BaseConstance.appId ?: "",
                BaseConstance.sid,username,LanguageUtils.getLang()
            )
        } catch (e: Throwable) {
            // Returns straight away, so the code below always has a BaseEncryption.
            return handleHttpError(e)
        }
        // len and res are copied to locals so the null check smart-casts them.
        val len = lyVisitRes.len
        val enData = lyVisitRes.res
        // A missing field fails with a NullPointerException before decoding.
        if (len == null || enData == null) {
            return handleHttpError(Throwable(NullPointerException("data is null")))
        }
        try {
            // Decrypt the reply body
            val deData = LYSDKLayoutTool.d(enData, len.toInt())
            // A null result is reported with the raw res, and the JSON step still runs.
            if (deData == null) {
                GamerCenterUtils.reportError(
                    true,
                    4,
                    0,
                    "decode error",
                    lyVisitRes.res,
                    null
                )
            }
            BaseConstance.loggerManager?.showLoggerI("info=========>$lyVisitRes")
            BaseConstance.loggerManager?.showLoggerI("b=========>$deData")
            // Text that is not a JSON object throws and is caught below.
            val jsonObject = JSONObject(deData)
            val errno = jsonObject.optInt("errno")
            val errinfo = jsonObject.optString("errinfo")
            val data = jsonObject.optString("data")
            BaseConstance.loggerManager?.showLoggerI("data=========>$data")
            // data is a String from optString, so letData is always that text, "" when data is
            // missing.
            val letData = if (data is String){
                data
            }else{
                if (data.isNotBlank() && isJson(data)) Gson().fromJson(data,String::class.java) else null
            }
            // The response is filled from errno, errinfo and the raw text.
            val response = ApiResponse<String>()
            response.code = errno
            response.message = errinfo
            response.data = letData
            // Any errno other than 200 is reported with the map for "/api/getQuestionByUsername".
            if (response.code != 200) {
                GamerCenterUtils.reportError(
                    true,
                    2,
                    response.code,
                    response.message,
                    response.data.toString(),
                    AppPrefsUtils.getMap(path)
                )
            }
            // Returned through handleHttpOk whatever the errno.
            return handleHttpOk(response)
        } catch (e: Exception) {
            // Any Exception from decoding or parsing is wrapped and passed to handleHttpError.
            return handleHttpError(Throwable(e))
        }
    }
    //重置密码验证验证码
    suspend fun checkResetPwdCode(phone:String,code:String): ApiResponse<String> {
        // Sends phone and code with appId and sid. It has the same shape as getQuestionByUsername
        // and returns the raw data text.
        val path = "V201601/Sms/resetpwdCodeCheck"
        val lyVisitRes = try {
            // phone and code are passed unchanged. A null appId becomes an empty string.
            ly_ds_login3.ly_ds_login2().ly_ds_login8(
                BaseConstance.appId ?: "",
                BaseConstance.sid,phone,code
            )
        } catch (e: Throwable) {
            // A request Throwable returns at once through handleHttpError.
            return handleHttpError(e)
        }
        val len = lyVisitRes.len
        val enData = lyVisitRes.res
        // Either field missing fails the call with a NullPointerException.
        if (len == null || enData == null) {
            return handleHttpError(Throwable(NullPointerException("data is null")))
        }
        try {
            // Decrypt the reply body
            val deData = LYSDKLayoutTool.d(enData, len.toInt())
            if (deData == null) {
                GamerCenterUtils.reportError(
                    true,
                    4,
                    0,
                    "decode error",
                    lyVisitRes.res,
                    null
                )
            }
            BaseConstance.loggerManager?.showLoggerI("info=========>$lyVisitRes")
            BaseConstance.loggerManager?.showLoggerI("b=========>$deData")
            val jsonObject = JSONObject(deData)
            val errno = jsonObject.optInt("errno")
            val errinfo = jsonObject.optString("errinfo")
            val data = jsonObject.optString("data")
            BaseConstance.loggerManager?.showLoggerI("data=========>$data")
            // The String test always holds, so letData is the raw text.
            val letData = if (data is String){
                data
            }else{
                if (data.isNotBlank() && isJson(data)) Gson().fromJson(data,String::class.java) else null
            }
            val response = ApiResponse<String>()
            response.code = errno
            response.message = errinfo
            response.data = letData
            // The report fires for any errno other than 200, with the map for path.
            if (response.code != 200) {
                GamerCenterUtils.reportError(
                    true,
                    2,
                    response.code,
                    response.message,
                    response.data.toString(),
                    AppPrefsUtils.getMap(path)
                )
            }
            return handleHttpOk(response)
        } catch (e: Exception) {
            return handleHttpError(Throwable(e))
        }
    }
    //验证邮箱验证码
    suspend fun verifyMailCode(email:String,code:String): ApiResponse<String> {
        // Sends email and code with appId and sid. It has the same shape as getQuestionByUsername
        // and returns the raw data text.
        val path = "/api/verifyMailCode"
        val lyVisitRes = try {
            // email and code are passed unchanged.
            ly_ds_login3.ly_ds_login2().ly_ds_login10(
                BaseConstance.appId ?: "",
                BaseConstance.sid,email,code
            )
        } catch (e: Throwable) {
            // A request Throwable returns at once.
            return handleHttpError(e)
        }
        val len = lyVisitRes.len
        val enData = lyVisitRes.res
        // A missing len or res fails with a NullPointerException.
        if (len == null || enData == null) {
            return handleHttpError(Throwable(NullPointerException("data is null")))
        }
        try {
            // Decrypt the reply body
            val deData = LYSDKLayoutTool.d(enData, len.toInt())
            if (deData == null) {
                GamerCenterUtils.reportError(
                    true,
                    4,
                    0,
                    "decode error",
                    lyVisitRes.res,
                    null
                )
            }
            BaseConstance.loggerManager?.showLoggerI("info=========>$lyVisitRes")
            BaseConstance.loggerManager?.showLoggerI("b=========>$deData")
            val jsonObject = JSONObject(deData)
            val errno = jsonObject.optInt("errno")
            val errinfo = jsonObject.optString("errinfo")
            val data = jsonObject.optString("data")
            BaseConstance.loggerManager?.showLoggerI("data=========>$data")
            // The String test always holds, so letData is the raw text, "" when data is missing.
            val letData = if (data is String){
                data
            }else{
                if (data.isNotBlank() && isJson(data)) Gson().fromJson(data,String::class.java) else null
            }
            val response = ApiResponse<String>()
            response.code = errno
            response.message = errinfo
            response.data = letData
            // Any errno other than 200 is reported with the map for "/api/verifyMailCode".
            if (response.code != 200) {
                GamerCenterUtils.reportError(
                    true,
                    2,
                    response.code,
                    response.message,
                    response.data.toString(),
                    AppPrefsUtils.getMap(path)
                )
            }
            return handleHttpOk(response)
        } catch (e: Exception) {
            return handleHttpError(Throwable(e))
        }
    }

    /**
     * 账号登录
     */
    suspend fun loginByAccount(isRoot: Boolean, account: String, password: String) {
        // Sends account and password and, like checkSession, returns nothing: the parsed UserAuth
        // response goes to handleResponse below. isRoot is not sent and is only handed to
        // loginSuccessLambda.
        val path = "/v2/oauth/token"
        // A Throwable from the request is captured instead of thrown.
        val result = runCatching {
            // The login type is "email" only when the account looks like a mail address, otherwise
            // "user".
            ly_ds_login3.ly_ds_login2().ly_ds_login7(BaseConstance.appId ?: "", BaseConstance.sid, account, if (!VerifyUtils.isMail(account)) "user" else "email", password)
        }
        // The if-else value is the response passed to handleResponse, and every branch yields an
        // ApiResponse<UserAuth>.
        val response: ApiResponse<UserAuth> = if (result.isSuccess) {
            // getOrNull is non-null after isSuccess, and the cast restores the BaseEncryption
            // type.
            val info = result.getOrNull() as BaseEncryption
            val len = info.len
            val res = info.res
            // Decoding runs only when both fields are present. Otherwise the else below gives the
            // NullPointerException failure.
            if (len != null && res != null) {
                try {
                    // A non-numeric len throws NumberFormatException, which the catch handles.
                    val b = LYSDKLayoutTool.d(res, len.toInt())
                    if (b == null) {
                        GamerCenterUtils.reportError(true, 4, 0, "decode error", info.res, null)
                    }
                    // Only the BaseEncryption is logged here. The decoded text and data field are
                    // not.
                    BaseConstance.loggerManager?.showLoggerI("info=========>$info")
                    // Text that is not a JSON object throws here.
                    val json = JSONObject(b)
                    val errno = json.optInt("errno")
                    val errInfo = json.optString("errinfo")
                    val dataInfo = json.optString("data")
                    var data: Any? = dataInfo
                    // data holds a String, so Gson builds the UserAuth from non-blank JSON, and
                    // otherwise the value is null.
                    if (data !is UserAuth) {
                        data = if (dataInfo.isNotBlank() && isJson(dataInfo)) {
                            Gson().fromJson(dataInfo, UserAuth::class.java)
                        } else {
                            null
                        }
                    }
                    val apiResponse = ApiResponse<UserAuth>()
                    apiResponse.code = errno
                    apiResponse.message = errInfo
                    // The value is a UserAuth or null by now, so the cast succeeds.
                    apiResponse.data = data as UserAuth?
                    if (apiResponse.code != 200) {
                        // Any errno other than 200 is reported with the map for the token path.
                        GamerCenterUtils.reportError(true, 2, apiResponse.code, apiResponse.message, apiResponse.data.toString(), AppPrefsUtils.getMap(path))
                    }
                    // The try's last value becomes the response, and nothing returns here.
                    handleHttpOk(apiResponse)
                } catch (e: Exception) {
                    handleHttpError(Throwable(e))
                }
            } else {
                // A reply missing len or res becomes a failed response instead of an early return.
                handleHttpError(Throwable(NullPointerException("data is null")))
            }
        } else {
            // A failed response without a code reaches loginResultHandlerLambda as -1002.
            result.exceptionOrNull()?.let { t ->
                handleHttpError(t)
            } ?: ApiFailedResponse<UserAuth>(-1000, "")
        }
        // Success stores the session and goes on to the user details (a guest binding, isRoot
        // false, as a game guest); failures post the EVENT_LOGIN_CACHE_* events or open the
        // pending-deletion dialog (334).
        response.handleResponse(failedResponse = { code, msg ->
            loginResultHandlerLambda(code ?: -1002, msg, account, password)
        }) { auth ->
            loginSuccessLambda(auth, account, password, isRoot)
        }
    }


    /**
     * Sends only user_app_token and parses data as ChildPlayTime. The method is one if-else
     * expression.
     */
    suspend fun getRemainPlayTime(): ApiResponse<ChildPlayTime> {
        // Used only as the report key for a non-200 errno.
        val path = "/account/remain/play"
        val result = runCatching {
            // The token is read at call time and is the only argument.
            ly_ds_login3.ly_ds_login2().ly_ds_login2(BaseConstance.user_app_token)
        }
        // This if-else's value is the method's result.
        return if (result.isSuccess) {
            // The cast restores the BaseEncryption type after isSuccess.
            val info = result.getOrNull() as BaseEncryption
            val len = info.len
            val res = info.res
            // Decoding needs both fields, and the else gives the NullPointerException failure.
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
                    // Always taken, since data holds a String. Gson builds the ChildPlayTime from
                    // non-blank JSON, and otherwise the value is null.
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
                    // The value is a ChildPlayTime or null, so the cast succeeds.
                    apiResponse.data = data as ChildPlayTime?
                    if (apiResponse.code != 200) {
                        // Any errno other than 200 is reported with the map for
                        // "/account/remain/play".
                        GamerCenterUtils.reportError(true, 2, apiResponse.code, apiResponse.message, apiResponse.data.toString(), AppPrefsUtils.getMap(path))
                    }
                    handleHttpOk(apiResponse)
                } catch (e: Exception) {
                    handleHttpError(Throwable(e))
                }
            } else {
                // A missing field becomes the branch's failure value.
                handleHttpError(Throwable(NullPointerException("data is null")))
            }
        } else {
            // A captured failure goes to handleHttpError, with the -1000 fallback.
            result.exceptionOrNull()?.let { t ->
                handleHttpError(t)
            } ?: ApiFailedResponse<ChildPlayTime>(-1000, "")
        }
    }

    /**
     * Sends mail and code with appId and sid, and returns the raw data text.
     */
    suspend fun checkGuestEmailCode(mail: String, code: String): ApiResponse<String> {
        val path = "/v2/account/guest/email-code/check"
        val result = runCatching {
            // mail and code are passed unchanged.
            ly_ds_login3.ly_ds_login2().ly_ds_login6(BaseConstance.appId ?: "", BaseConstance.sid, mail, code)
        }
        // This if-else's value is returned.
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
                    // Skipped, since data is already a String, so the raw text, "" when missing,
                    // is returned.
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
                    // data is still the String, so the cast succeeds.
                    apiResponse.data = data as String?
                    if (apiResponse.code != 200) {
                        // Any errno other than 200 is reported with the map for path.
                        GamerCenterUtils.reportError(true, 2, apiResponse.code, apiResponse.message, apiResponse.data.toString(), AppPrefsUtils.getMap(path))
                    }
                    handleHttpOk(apiResponse)
                } catch (e: Exception) {
                    handleHttpError(Throwable(e))
                }
            } else {
                // A missing len or res becomes the NullPointerException failure.
                handleHttpError(Throwable(NullPointerException("data is null")))
            }
        } else {
            result.exceptionOrNull()?.let { t ->
                handleHttpError(t)
            } ?: ApiFailedResponse<String>(-1000, "")
        }
    }

    /**
     * 根据UID找回账号
     * @param uid 用户uid
     * @return 接口响应
     */
    suspend fun recoverAccount(uid: String): ApiResponse<Recover> {
        // Sends uid and appId, in that order, and parses data as Recover. A request Throwable
        // returns early, and after that the method is one if-else expression over len and res.
        var path = "/account/recover"
        val apiResponse = try {
            // uid is sent unchanged. A null appId becomes an empty string.
            ly_ds_login3.ly_ds_login2().ly_ds_login3(uid, BaseConstance.appId ?: "")
        } catch (e: Throwable) {
            // Returns straight away, so the code below always has a BaseEncryption.
            return handleHttpError(e)
        }
        val len = apiResponse.len
        val res = apiResponse.res
        // The try's value becomes the result when both fields are present.
        return if (len != null && res != null) {
            try {
                // A non-numeric len throws NumberFormatException, which the catch handles.
                var b = LYSDKLayoutTool.d(res, len.toInt())

                // A null result is reported with the raw res, and parsing goes on.
                if (b == null) {
                    GamerCenterUtils.reportError(
                        true,
                        4,
                        0,
                        "decode error", apiResponse.res,
                        null
                    )
                }

                BaseConstance.loggerManager?.showLoggerI("info=========>$apiResponse")
                BaseConstance.loggerManager?.showLoggerI("b=========>$b")
                val jsonObject = JSONObject(b)
                // A missing or non-numeric errno reads as 0.
                val errno = jsonObject.optInt("errno") //返回消息码
                val errinfo = jsonObject.optString("errinfo") //错误信息
                var data = jsonObject.optString("data") //返回数据
                var newData: Any? = data

                BaseConstance.loggerManager?.showLoggerI("data=========>$data")
                // Always taken, since newData holds a String. Gson builds the Recover from
                // non-blank JSON, and otherwise the value is null.
                if (newData !is Recover) {
                    if (!data.isBlank() && isJson(data)) {
                        newData =
                            Gson().fromJson(data, Recover::class.java)
                    } else {
                        newData = null
                    }
                }

                var resObject = ApiResponse<Recover>()
                resObject.code = errno
                resObject.message = errinfo
                // The value is a Recover or null, so the cast succeeds.
                resObject.data = newData as Recover?
                if (resObject.code == null || resObject.code != 200) {
                    GamerCenterUtils.reportError(
                        true,
                        2,
                        resObject.code,
                        resObject.message,
                        "${resObject.data}",
                        AppPrefsUtils.getMap(path)
                    )
                }
                // The try's last value and so the method's result.
                handleHttpOk(resObject)
            } catch (e: Exception) {
                handleHttpError(Throwable(e))
            }
        } else {
            // A missing len or res becomes the NullPointerException failure.
            handleHttpError(Throwable(NullPointerException("data is null")))
        }
    }

    /**
     *  code登录 短信验证码
     * @param phone 手机号码
     * @return 接口响应
     */
    suspend fun smsLogin(phone: String): ApiResponse<UserAuth> {
        // An overload of smsLogin(phone, appId) that sends phone, appId, sid and the fixed value
        // "0" and parses data as UserAuth instead of returning raw text. sid gets an empty-string
        // fallback here, which the other calls do not apply.
        var path = "/api/oauth/sms_code_send"
        val apiResponse = try {
            // The argument order is phone, appId, sid, "0".
            ly_ds_login3.ly_ds_login2().ly_ds_login7(
                phone, BaseConstance.appId
                    ?: "", BaseConstance.sid ?: "", "0"
            )
        } catch (e: Throwable) {
            return handleHttpError(e)
        }
        val len = apiResponse.len
        val res = apiResponse.res
        // The try's value becomes the result when both fields are present.
        return if (len != null && res != null) {
            try {
                var b = LYSDKLayoutTool.d(res, len.toInt())

                if (b == null) {
                    GamerCenterUtils.reportError(
                        true,
                        4,
                        0,
                        "decode error", apiResponse.res,
                        null
                    )
                }

                BaseConstance.loggerManager?.showLoggerI("info=========>$apiResponse")
                BaseConstance.loggerManager?.showLoggerI("b=========>$b")
                val jsonObject = JSONObject(b)
                val errno = jsonObject.optInt("errno") //返回消息码
                val errinfo = jsonObject.optString("errinfo") //错误信息
                var data = jsonObject.optString("data") //返回数据
                var newData: Any? = data

                BaseConstance.loggerManager?.showLoggerI("data=========>$data")
                // Always taken, since newData holds a String. Gson builds the UserAuth from
                // non-blank JSON, and otherwise the value is null.
                if (newData !is UserAuth) {
                    if (!data.isBlank() && isJson(data)) {
                        newData =
                            Gson().fromJson(data, UserAuth::class.java)
                    } else {
                        newData = null
                    }
                }

                var resObject = ApiResponse<UserAuth>()
                resObject.code = errno
                resObject.message = errinfo
                // The value is a UserAuth or null, so the cast succeeds.
                resObject.data = newData as UserAuth?
                if (resObject.code == null || resObject.code != 200) {
                    // Any errno other than 200 is reported with the map for
                    // "/api/oauth/sms_code_send".
                    GamerCenterUtils.reportError(
                        true,
                        2,
                        resObject.code,
                        resObject.message,
                        "${resObject.data}",
                        AppPrefsUtils.getMap(path)
                    )
                }
                handleHttpOk(resObject)
            } catch (e: Exception) {
                handleHttpError(Throwable(e))
            }
        } else {
            // A missing len or res becomes the NullPointerException failure.
            handleHttpError(Throwable(NullPointerException("data is null")))
        }
    }

    /**
     *  发送手机绑定验证码
     * @param phone 手机号码
     * @return 接口响应
     */
    suspend fun sendBindPhoneCode(phone: String): ApiResponse<String> {
        // Sends phone, the fixed values "BIND_PHONE" and 0, and user_app_token, and returns the
        // raw data text.
        var path = "/account/code/sms"
        val apiResponse = try {
            // No appId or sid is sent, and the token is read at call time.
            ly_ds_login3.ly_ds_login2().ly_ds_login2(
                phone, "BIND_PHONE", 0, BaseConstance.user_app_token
            )
        } catch (e: Throwable) {
            return handleHttpError(e)
        }
        val len = apiResponse.len
        val res = apiResponse.res
        // The try's value becomes the result when both fields are present.
        return if (len != null && res != null) {
            try {
                var b = LYSDKLayoutTool.d(res, len.toInt())

                if (b == null) {
                    GamerCenterUtils.reportError(
                        true,
                        4,
                        0,
                        "decode error", apiResponse.res,
                        null
                    )
                }

                BaseConstance.loggerManager?.showLoggerI("info=========>$apiResponse")
                BaseConstance.loggerManager?.showLoggerI("b=========>$b")
                val jsonObject = JSONObject(b)
                val errno = jsonObject.optInt("errno") //返回消息码
                val errinfo = jsonObject.optString("errinfo") //错误信息
                var data = jsonObject.optString("data") //返回数据
                var newData: Any? = data

                BaseConstance.loggerManager?.showLoggerI("data=========>$data")
                // Skipped, because newData is already a String, so the raw text is kept.
                if (newData !is String) {
                    if (!data.isBlank() && isJson(data)) {
                        newData =
                            Gson().fromJson(data, String::class.java)
                    } else {
                        newData = null
                    }
                }

                var resObject = ApiResponse<String>()
                resObject.code = errno
                resObject.message = errinfo
                // newData is still that String, so the cast succeeds.
                resObject.data = newData as String?
                if (resObject.code == null || resObject.code != 200) {
                    // Any errno other than 200 is reported with the map for "/account/code/sms".
                    GamerCenterUtils.reportError(
                        true,
                        2,
                        resObject.code,
                        resObject.message,
                        "${resObject.data}",
                        AppPrefsUtils.getMap(path)
                    )
                }
                handleHttpOk(resObject)
            } catch (e: Exception) {
                handleHttpError(Throwable(e))
            }
        } else {
            // A missing len or res becomes the NullPointerException failure.
            handleHttpError(Throwable(NullPointerException("data is null")))
        }
    }

    /** Logs in with a transfer code; the code is sent together with the local guest id. */
    suspend fun loginByTransferCode(transferId: String, code: String): ApiResponse<UserAuth>  {
        // Sends appId, sid, transferId, the joined code and the type "TRANSFER_CODE", and parses
        // data as UserAuth. The joined value is code, "#" and LYSDKUtils.guestId, for example
        // "482913#g-7" for code "482913" and guestId "g-7".
        val path = "/v2/oauth/token";
        var info: BaseEncryption
        // A Throwable from the request returns at once through handleHttpError.
        try {
            // info is assigned only here, and the catch returns, so it is always set below.
            info = ly_ds_login3.ly_ds_login2()
                .ly_ds_login8(BaseConstance.appId
                    ?: "", BaseConstance.sid,
                    transferId,
                    code + "#" + LYSDKUtils.guestId, "TRANSFER_CODE"
                )

        } catch (e: Throwable) {
            // Returns straight away on any request failure.
            return handleHttpError(e)
        }
        val len = info.len
        val res = info.res
        // Both fields must be present, otherwise the call fails with a NullPointerException.
        if (len == null || res == null) {
            return handleHttpError(Throwable(NullPointerException("data is null")))
        }
        try {
            // A non-numeric len throws NumberFormatException, which is caught below.
            val b = LYSDKLayoutTool.d(res, len.toInt());
            if (b == null) {
                GamerCenterUtils.reportError(true, 4, 0, "decode error", info.res, null)
            }
            BaseConstance.loggerManager?.showLoggerI("info=========>$info")
            // Only lengths are logged here, not the decoded text or data.
            BaseConstance.loggerManager?.showLoggerI("b=========>${b?.length}")
            // Text that is not a JSON object throws and is caught below.
            val json = JSONObject(b)
            var errno: Int = json.optInt("errno")
            var errinfo: String = json.optString("errinfo")
            val rawDataStr = json.optString("data")
            var data: Any? = rawDataStr
            BaseConstance.loggerManager?.showLoggerI("data=========>${rawDataStr.length}")
            // Always taken, since data holds a String.
            if (data !is UserAuth) {
                // takeIf passes only non-blank text that isJson accepts. Anything else makes the
                // chain, and so data, null.
                data = rawDataStr.takeIf { it.isNotBlank() && isJson(it) }
                    ?.let { Gson().fromJson(it, UserAuth::class.java) }
            }
            val apiResponse = ApiResponse<UserAuth>()
            apiResponse.code = errno
            apiResponse.message = errinfo
            // The value is a UserAuth or null, so the cast succeeds.
            apiResponse.data = data as UserAuth?
            if (apiResponse.code != (200)) {
                // Any errno other than 200 is reported with the map for the token path.
                GamerCenterUtils.reportError(
                    true,
                    2,
                    apiResponse.code,
                    apiResponse.message,
                    apiResponse.data.toString(),
                    AppPrefsUtils.getMap(path)
                )
            }
            // Returned through handleHttpOk whatever the errno.
            return handleHttpOk(apiResponse)
        } catch (e: Exception) {
            return handleHttpError(Throwable(e))
        }
    }

    /** Fetches the remaining play time of a guest account. */
    suspend fun getGuestPlayTime(token: String): ApiResponse<GuestPlayTime>  {
        // Sends only the caller's token and parses data as GuestPlayTime.
        val path = "/account/remain/play/guest";
        var info: BaseEncryption
        // A request Throwable returns at once through handleHttpError.
        try {
            // token is passed as given. No appId or sid is sent.
            info = ly_ds_login3.ly_ds_login2()
                .ly_ds_login4(token)

        } catch (e: Throwable) {
            return handleHttpError(e)
        }
        val len = info.len
        val res = info.res
        if (len == null || res == null) {
            // A missing len or res fails with a NullPointerException.
            return handleHttpError(Throwable(NullPointerException("data is null")))
        }
        try {
            val b = LYSDKLayoutTool.d(res, len.toInt());
            if (b == null) {
                GamerCenterUtils.reportError(true, 4, 0, "decode error", info.res, null)
            }
            BaseConstance.loggerManager?.showLoggerI("info=========>$info")
            // Unlike loginByTransferCode, this logs the full decoded text and data.
            BaseConstance.loggerManager?.showLoggerI("b=========>$b")
            val json = JSONObject(b)
            var errno: Int = json.optInt("errno")
            var errinfo: String = json.optString("errinfo")
            val rawDataStr = json.optString("data")
            var data: Any? = rawDataStr
            BaseConstance.loggerManager?.showLoggerI("data=========>$rawDataStr")
            // Always taken, since data holds a String.
            if (data !is GuestPlayTime) {
                // Gson runs only for non-blank JSON that isJson accepts, and otherwise data is
                // null.
                data = rawDataStr.takeIf { it.isNotBlank() && isJson(it) }
                    ?.let { Gson().fromJson(it, GuestPlayTime::class.java) }
            }
            val apiResponse = ApiResponse<GuestPlayTime>()
            apiResponse.code = errno
            apiResponse.message = errinfo
            // The value is a GuestPlayTime or null, so the cast succeeds.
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
            // Returned through handleHttpOk whatever the errno.
            return handleHttpOk(apiResponse)
        } catch (e: Exception) {
            return handleHttpError(Throwable(e))
        }
    }

    /** Binds a phone number to the current user. */
    suspend fun bindPhone(phone: String, code: String, sign: String): ApiResponse<UserAuth> {
        // Sends phone, user_app_token, code, appId and sign, in that order, and parses data as
        // UserAuth.
        val path = "/api/user/bindPhone";
        var info: BaseEncryption
        try {
            // A request Throwable returns at once through handleHttpError.
            info = ly_ds_login3.ly_ds_login2()
                .ly_ds_login4(phone, BaseConstance.user_app_token, code,
                    BaseConstance.appId ?: "",
                    sign
                )
        } catch (e: Throwable) {
            return handleHttpError(e)
        }
        val len = info.len
        val res = info.res
        if (len == null || res == null) {
            // Either field missing fails the call with a NullPointerException.
            return handleHttpError(Throwable(NullPointerException("data is null")))
        }
        try {
            val b = LYSDKLayoutTool.d(res, len.toInt());
            if (b == null) {
                GamerCenterUtils.reportError(true, 4, 0, "decode error", info.res, null)
            }
            BaseConstance.loggerManager?.showLoggerI("info=========>$info")
            // Only lengths are logged, not the decoded text or data.
            BaseConstance.loggerManager?.showLoggerI("b=========>${b?.length}")
            val json = JSONObject(b)
            var errno: Int = json.optInt("errno")
            var errinfo: String = json.optString("errinfo")
            val rawDataStr = json.optString("data")
            var data: Any? = rawDataStr
            BaseConstance.loggerManager?.showLoggerI("data=========>${rawDataStr.length}")
            // Always taken, since data holds a String. takeIf leaves null for blank or non-JSON
            // text.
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
            // Returned through handleHttpOk after any report.
            return handleHttpOk(apiResponse)
        } catch (e: Exception) {
            return handleHttpError(Throwable(e))
        }
    }

    // Account calls that reach the remote service: account phone, guest play-time sync
    // and guest registration. Each call decodes the reply and turns it into an ApiResponse.
    suspend fun accountPhone(
        phone: String,
        code: String
    ): ApiResponse<String> {
        // Sends phone, code and user_app_token, and returns the raw data text. The failure case is
        // checked first and returns, so the rest works on a known BaseEncryption.
        val path = "/account/phone"
        // A Throwable from the request is captured instead of thrown.
        val result = runCatching {
            ly_ds_login3.ly_ds_login2().ly_ds_login3(phone,
                code, BaseConstance.user_app_token)
        }
        // Handles a captured failure up front, with -1000 as the fallback when no throwable can be
        // read.
        if (result.isFailure) {
            val e = result.exceptionOrNull()
            return if (e != null) handleHttpError(e) else ApiFailedResponse(-1000, "")
        }
        // getOrThrow cannot throw after the isFailure check.
        val encryption = result.getOrThrow()
        val len = encryption.len
        val info = encryption.res
        // A missing len or res fails with a NullPointerException before decoding.
        if(len == null || info == null) {
            return handleHttpError(Throwable(NullPointerException("data is null")))
        }
        try {
            // A non-numeric len throws NumberFormatException, which the catch handles.
            val tokenV2 = LYSDKLayoutTool.d(info, len.toInt())
            if (tokenV2 == null) {
                GamerCenterUtils.reportError(
                    true, 4, 0, "decode error", encryption.res, null)
            }
            BaseConstance.loggerManager?.showLoggerI("info=========>${encryption}")
            BaseConstance.loggerManager?.showLoggerI("b=========>${tokenV2}")

            // run makes the JSONObject the receiver, and the block's last value,
            // handleHttpOk(response), is what the method returns.
            return JSONObject(tokenV2).run {
                // Inside run, optInt and optString are called on the JSONObject, with or without
                // this.
                val errNo = this.optInt("errno")//errNo=200是成功
                val errinfo = optString("errinfo")
                val data = this.optString("data")
                BaseConstance.loggerManager?.showLoggerI("data=========>${data}")
                val response = ApiResponse<String>()
                response.code = errNo
                response.message = errinfo
                // data is a String, so the as? cast succeeds and the elvis branch is not reached.
                // The raw text, "" when missing, is returned.
                response.data = data as? String ?: if (data.isNotBlank() && isJson(data)) {
                    Gson().fromJson(
                        data, String::class.java
                    )
                } else {
                    null
                }
                // Any errno other than 200 is reported with the map for "/account/phone".
                if (response.code != 200) {
                    GamerCenterUtils.reportError(true, 2, response.code, response.message,response.data.toString(), AppPrefsUtils.getMap(path))
                }
                // The block's result, returned through the return on run.
                handleHttpOk(response)
            }
        } catch (e: Exception) {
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
        // Sends token and leftTime and parses data as SyncTimeModel. It has the same failure-first
        // shape as accountPhone.
        val path = "/account/sync/play/guest"
        val result = runCatching {
            // Only token and leftTime are sent. No appId or sid is included.
            ly_ds_login3.ly_ds_login2().ly_ds_login3(token,
                leftTime)
        }
        // Handles a captured failure up front, with the -1000 fallback.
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
            // A non-numeric len throws NumberFormatException, which the catch handles.
            val tokenV2 = LYSDKLayoutTool.d(info, len.toInt())
            if (tokenV2 == null) {
                GamerCenterUtils.reportError(true, 4, 0, "decode error", encryption.res, null)
            }
            BaseConstance.loggerManager?.showLoggerI("info=========>${encryption}")
            BaseConstance.loggerManager?.showLoggerI("b=========>${tokenV2}")

            // The run block's last value is returned.
            return JSONObject(tokenV2).run {
                val errNo = this.optInt("errno")//errNo=200是成功
                val errinfo = optString("errinfo")
                val data = this.optString("data")
                BaseConstance.loggerManager?.showLoggerI("data=========>${data}")
                val response = ApiResponse<SyncTimeModel>()
                response.code = errNo
                response.message = errinfo
                // A String never casts to SyncTimeModel, so as? yields null and the elvis branch
                // parses data with Gson when it is non-blank JSON, and otherwise gives null.
                response.data = data as? SyncTimeModel ?: if (data.isNotBlank() && isJson(data)) {
                    Gson().fromJson(
                        data, SyncTimeModel::class.java
                    )
                } else {
                    null
                }
                // Any errno other than 200 is reported with the map for
                // "/account/sync/play/guest".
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
        // Sends appId, sid, LYSDKUtils.guestId and the fixed value "201512", and parses data as
        // CheckGuest. It uses the same failure-first shape as accountPhone.
        val path = "/api/user/newquickReg"
        val result = runCatching {
            // A null appId becomes an empty string, and guestId is read at call time.
            ly_ds_login3.ly_ds_login2().ly_ds_login9(BaseConstance.appId
                ?: "", BaseConstance.sid, LYSDKUtils.guestId, "201512")
        }
        // Handles a captured failure up front, with the -1000 fallback.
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
            // A non-numeric len throws NumberFormatException, which the catch handles.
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
                // A String never casts to CheckGuest, so the elvis branch decides: Gson for
                // non-blank JSON, and otherwise null.
                response.data = data as? CheckGuest ?: if (data.isNotBlank() && isJson(data)) {
                    Gson().fromJson(
                        data, CheckGuest::class.java
                    )
                } else {
                    null
                }
                // Any errno other than 200 is reported with the map for "/api/user/newquickReg".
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
     * Sends appId, sid, mail, the fixed value "0", the language, verifyToken and verifyCode, and
     * returns the raw data text.
     */
    suspend fun getEmailVerCode(mail:String?, verifyToken:String?, verifyCode:String?): ApiResponse<String> {
        // Used only as the report key for a non-200 errno.
        val path = "/v2/account/guest/email-code"
        // A Throwable from the request is captured instead of thrown.
        val RequestResult = kotlin.runCatching {
            // A null appId, mail, verifyToken or verifyCode is sent as an empty string.
            ly_ds_login3.ly_ds_login2().ly_ds_login3(BaseConstance.appId ?: "", BaseConstance.sid, mail ?: "", "0", LanguageUtils.getLang(),
                verifyToken ?: "", verifyCode ?: "")
        }
        // onSuccess and onFailure are inline, so each return inside them leaves the whole
        // function. A returned BaseEncryption exits in the success lambda, and a captured
        // Throwable in the failure lambda.
        return RequestResult.onSuccess {
            // Nested lets on len and res. The elvis run blocks below return the
            // NullPointerException failure when either is missing.
            it.len?.let { len ->
                it.res?.let { it1 ->
                    try {
                        // 解密数据
                        val b = LYSDKLayoutTool.d(it1, len.toInt())
                        // A null result is reported with the raw res, and the JSON step still
                        // runs.
                        if (b == null) {
                            GamerCenterUtils.reportError(true, 4, 0,
                                "decode error", it.res, null)
                        }
                        BaseConstance.loggerManager?.showLoggerI("info=========>${it}")
                        BaseConstance.loggerManager?.showLoggerI("b=========>${b}")

                        // 解析数据
                        val json = JSONObject(b)
                        // A missing or non-numeric errno reads as 0 and is reported below.
                        val code = json.optInt("errno")
                        val message = json.optString("errinfo")
                        val data = json.optString("data")
                        BaseConstance.loggerManager?.showLoggerI("data=========>${data}")
                        // data is the optString String, so the String test holds and dataObj is
                        // the raw text.
                        val dataObj = if (data is String) data
                        else if(data.isNotBlank() && isJson(data)) {
                            val gson = Gson()
                            gson.fromJson(data, String::class.java)
                        } else {
                            null
                        }

                        // apply fills the response, with the right-hand names resolving to the
                        // locals above.
                        val response = ApiResponse<String>().apply {
                            this.code = code
                            this.message = message
                            this.data = dataObj
                        }

                        // 判断网络请求结果
                        if (response.code == null || response.code != 200) {
                            // code was set from an Int, so any errno other than 200 is reported
                            // with the map for path.
                            GamerCenterUtils.reportError(true, 2, response.code, response.message, "${response.data}", AppPrefsUtils.getMap(path))
                        }

                        // Non-local return from getEmailVerCode with the parsed response.
                        return handleHttpOk(response)
                    } catch (e : Exception) {
                        return handleHttpError(Throwable(e))
                    }
                } ?: run {
                    // res was null: the call fails with a NullPointerException.
                    return handleHttpError(Throwable(NullPointerException("data is null")))
                }
            } ?: run {
                // len was null: the call fails with a NullPointerException.
                return handleHttpError(Throwable(NullPointerException("data is null")))
            }
        }.onFailure {
            // The captured throwable goes to handleHttpError, returning from the function.
            return it?.let { it1 -> handleHttpError(it1) } ?: ApiFailedResponse(-1000, "")
        }.run {
            return ApiFailedResponse(-1000, "")
        }
    }


    /**
     * Sends email, sid, user_app_token, code, password, verifyToken and verifyCode, and parses
     * data as UserAuth. It uses the same onSuccess and onFailure shape as getEmailVerCode.
     */
    suspend fun guestBindEmail(email: String?, code:String?
                      , password:String?, verifyToken:String?, verifyCode:String? ): ApiResponse<UserAuth> {
        // Used only as the report key for a non-200 errno.
        val path = "/account/guest/email"
        // A Throwable from the request is captured instead of thrown.
        val RequestResult = kotlin.runCatching {
            // A null password is left out of the form; the other null arguments are sent as empty strings.
            ly_ds_login3.ly_ds_login2().ly_ds_login2(email ?: "", BaseConstance.sid, BaseConstance.user_app_token
                , code ?: "", password, verifyToken ?: "", verifyCode ?: "")
        }
        // Each return inside the inline lambdas leaves the whole function.
        return RequestResult.onSuccess {
            // Nested lets require both len and res, and the elvis run blocks cover a missing one.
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
                        // No type test here: Gson parses non-blank JSON that isJson accepts into
                        // UserAuth, and otherwise the value is null.
                        val dataObj = if(data.isNotBlank() && isJson(data)) {
                            val gson = Gson()
                            gson.fromJson(data, UserAuth::class.java)
                        } else {
                            null
                        }

                        // apply fills the response from the locals above.
                        val response = ApiResponse<UserAuth>().apply {
                            this.code = code
                            this.message = message
                            this.data = dataObj
                        }

                        // 判断网络请求结果
                        if (response.code == null || response.code != 200) {
                            // Any errno other than 200 is reported with the map for
                            // "/account/guest/email".
                            GamerCenterUtils.reportError(true, 2, response.code,
                                response.message, "${response.data}", AppPrefsUtils.getMap(path))
                        }
                        // Non-local return with the parsed response, whatever its errno.
                        return handleHttpOk(response)
                    } catch (e : Exception) {
                        return handleHttpError(Throwable(e))
                    }
                } ?: run {
                    // res was null: the call fails with a NullPointerException.
                    return handleHttpError(Throwable(NullPointerException("data is null")))
                }
            } ?: run {
                return handleHttpError(Throwable(NullPointerException("data is null")))
            }
        }.onFailure {
            // The captured throwable goes to handleHttpError, returning from the function.
            return it?.let { it1 -> handleHttpError(it1) } ?: ApiFailedResponse(-1000, "")
        }.run {
            return ApiFailedResponse(-1000, "")
        }
    }

    /**
     * Sends token, empty when null, and leftTime, and parses data as SyncTimeModel. It uses the
     * same onSuccess and onFailure shape as getEmailVerCode.
     */
    suspend fun syncPlay(token:String?, leftTime:Long): ApiResponse<SyncTimeModel> {
        // Used only as the report key for a non-200 errno.
        val path = "/account/sync/play"
        val RequestResult = kotlin.runCatching {
            // Only token and leftTime are sent. No appId or sid is included.
            ly_ds_login3.ly_ds_login2().ly_ds_login2(token ?: "", leftTime)
        }
        // The returns inside the inline lambdas leave syncPlay itself.
        return RequestResult.onSuccess {
            // Both len and res must be present, and the elvis run blocks return the
            // NullPointerException failure otherwise.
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
                        // No type test: Gson builds the SyncTimeModel from non-blank JSON, and
                        // otherwise the value is null.
                        val dataObj = if(data.isNotBlank() && isJson(data)) {
                            val gson = Gson()
                            gson.fromJson(data, SyncTimeModel::class.java)
                        } else {
                            null
                        }

                        // apply fills the response from the locals above.
                        val response = ApiResponse<SyncTimeModel>().apply {
                            this.code = code
                            this.message = message
                            this.data = dataObj
                        }

                        // 判断网络请求结果
                        if (response.code == null || response.code != 200) {
                            // Any errno other than 200 is reported with the map for
                            // "/account/sync/play".
                            GamerCenterUtils.reportError(true, 2, response.code,
                                response.message, "${response.data}", AppPrefsUtils.getMap(path))
                        }

                        // Non-local return with the parsed response, whatever its errno.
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
            // The captured throwable goes to handleHttpError, returning from the function.
            return it?.let { it1 -> handleHttpError(it1) } ?: ApiFailedResponse(-1000, "")
        }.run {
            return ApiFailedResponse(-1000, "")
        }
    }
}
