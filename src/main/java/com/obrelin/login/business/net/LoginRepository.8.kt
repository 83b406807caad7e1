package com.obrelin.login.business.net

import com.google.gson.Gson
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.net.ApiFailedResponse
import com.obrelin.base.net.ApiResponse
import com.obrelin.base.net.BaseRepository
import com.obrelin.base.utils.AppPrefsUtils
import com.obrelin.base.utils.GamerCenterUtils
import com.obrelin.wb.util.LYSDKLayoutTool
import org.json.JSONObject

/**
 * Singleton repository. Its constructor is private, so callers must go through instance.
 */
class LoginRepository private constructor() : BaseRepository() {

    companion object {
        /**
         * The lazy delegate defaults to synchronized initialization, so concurrent first calls
         * still create only one repository.
         */
        val instance: LoginRepository by lazy { LoginRepository() }
    }

    /** 通过问题找回密码 验证答案 **/
    suspend fun verifyQuestionAnswer(username: String, answer: String): ApiResponse<String> {
        // Used only as the AppPrefsUtils.getMap key for the error report below. It is not passed
        // to the request.
        val apiPath = "/api/verifyQuestionAnswer"

        // runCatching wraps the whole suspend call, so anything it throws goes to the failure
        // branch of fold instead of out of this function.
        return runCatching {
            LoginApiClient.getApiService().verifyQuestionAnswer(
                BaseConstance.appId ?: "",
                BaseConstance.sid,
                username,
                answer
            )
        }.fold({
            //处理解密
            val len = it.len
            val res = it.res
            // The body needs both the encoded payload and its length. If either is missing, the
            // call ends as an HTTP error without any decoding.
            if (len == null || res == null) {
                handleHttpError(Throwable(NullPointerException("data is null")))
            } else {
                try {
                    // Decoding is given the length sent with the payload, not one measured from
                    // res.
                    val d = LYSDKLayoutTool.d(res, len.toInt())
                    if (null == d) {
                        // A null decode is reported as category 4, but nothing returns here.
                        // Parsing continues, and whatever it throws is turned into an error
                        // response by the catch below.
                        GamerCenterUtils.reportError(true,4,0,"decode error",it.res, null)
                    }
                    BaseConstance.loggerManager?.showLoggerI("info=========>" + it.toString())
                    BaseConstance.loggerManager?.showLoggerI("b=========>" + d)
                    val jsonObject = JSONObject(d)
                    // optInt yields 0 when errno is missing or not numeric. Such a reply then
                    // counts as non-200 and is reported.
                    val errNo = jsonObject.optInt("errno")
                    val errInfo = jsonObject.optString("errinfo")
                    // optString yields an empty string when data is missing, so optData does not
                    // start out null.
                    val optString = jsonObject.optString("data")
                    var optData: String? = optString
                    BaseConstance.loggerManager?.showLoggerI("data=========>" + optString)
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
                    // Every errno other than 200 is reported as category 2, together with the
                    // stored map for apiPath. For example, errno 0 from a missing field is
                    // reported. The response still goes through handleHttpOk, so the caller sees
                    // the server's code and message.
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
                    // Parse or decode failures become HTTP errors, so this method never throws for
                    // a bad body.
                    handleHttpError(Throwable(e))
                }
            }
        }, {
            // Request failures, such as network or HTTP exceptions raised by the API call, are
            // handled here.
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
        // Same decode, report and response flow as verifyQuestionAnswer. This path is only the key
        // used for the error report.
        val apiPath = "/api/resetpwdByquestion"

        return runCatching {
            LoginApiClient.getApiService().resetPwdByQuestion(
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
            if (len == null || res == null) {
                handleHttpError(Throwable(NullPointerException("data is null")))
            } else {
                try {
                    // Decoded from res with the length sent by the server, as in
                    // verifyQuestionAnswer.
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
        // Only the error-report key, with the same flow as the question-based reset above.
        val apiPath = "/V201601/User/resetpwd"

        return runCatching {
            LoginApiClient.getApiService().resetPwd(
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
            if (it != null) {
                handleHttpError(it)
            } else {
                ApiFailedResponse(-1000, "")
            }
        })
    }
}
