/*
 * Turns each account-center request made through ApiClient.api() into a suspend call that returns
 * ApiResponse<CenterResultModel>, keeping the reply's nested data as raw text in the model for the
 * caller to parse. The class keeps no mutable state of its own. Each call reads
 * BaseConstance.appId, user_app_token, sid and loggerManager at the moment it runs, so a value
 * changed between calls is used by the next request. Apart from getOrder and unbindPhone, which
 * send no token, every request carries the user token. The methods do not depend on one another or
 * on call order, and callers can share one lazily created instance through getInstance.
 */
package com.obrelin.model.center.network

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.net.ApiFailedResponse
import com.obrelin.base.net.ApiResponse
import com.obrelin.base.net.ApiSuccessResponse
import com.obrelin.base.net.BaseRepository
import com.obrelin.base.utils.AppPrefsUtils
import com.obrelin.base.utils.GamerCenterUtils
import com.obrelin.base.utils.LanguageUtils
import com.obrelin.model.center.model.CenterResultModel
import com.obrelin.wb.util.LYSDKLayoutTool

import kotlin.LazyThreadSafetyMode

import org.json.JSONObject

/**
 * Repository for the account-center requests. Every public method follows one sequence. It calls
 * the API inside runCatching and requires both len and res on the reply. It passes them to
 * LYSDKLayoutTool.d and parses the returned text as JSON. It copies code, message and the "data"
 * text into an ApiResponse, reports codes other than 200, and returns ApiSuccessResponse or
 * ApiFailedResponse. No method lets an exception other than coroutine cancellation escape; every
 * other failure comes back as a returned value.
 */
class UserRepository : BaseRepository() {

    /**
     * Fixed value sent as the last argument of sendEmailCode and sendSms, and only by the four
     * methods that send email or SMS codes; no other request includes it. Because it is a single
     * constant, changing it alters all four of those requests at once.
     */
    private val clientType = "0";

    /**
     * Reads BaseConstance.user_app_token anew on every call instead of caching it, so requests
     * made after the token changes carry the new value. Most methods get the token here;
     * getChannelLinksWithToken reads the same field directly, which gives the same value.
     */
    private fun userAppToken(): String {
        return BaseConstance.user_app_token;
    }

    /**
     * Requests the channel links with both the app id and the user token. A null
     * BaseConstance.appId is sent as an empty string rather than failing, so a missing app id only
     * shows up in the server's reply code. Non-200 codes report under the same key as
     * getChannelLinks.
     */
    suspend fun getChannelLinksWithToken(): ApiResponse<CenterResultModel> {
        // runCatching captures any throwable from the suspended network call, so a connection
        // error or an HTTP failure raised by the client comes back as a failed Result instead of
        // propagating out of this method.
        val data1 = runCatching {
            ApiClient.api().getChannelLinksByToken(BaseConstance.appId?:"", BaseConstance.user_app_token)
        }
        // Only a call that produced a reply object enters this branch; a failed call skips
        // straight to the final return.
        if (data1.isSuccess) {
            // Cannot throw here because isSuccess was checked just above; it only unwraps the
            // reply object.
            val encryptedData = data1.getOrThrow()
            // Both fields are needed before anything else: res is handed to LYSDKLayoutTool.d
            // together with len converted by toInt(). If either one is null, no parsing happens
            // and the method returns through the null branch below.
            if (encryptedData.len != null && encryptedData.res != null) {
                // Everything from the call to LYSDKLayoutTool.d through building the return value
                // runs inside this try. A failing toInt() on len, an exception from d, malformed
                // JSON, a failing newInstance, or an exception thrown while reporting therefore
                // all end in the same catch and become a handleHttpError result.
                try {
                    //先解密 在处理请求
                    val result =
                        LYSDKLayoutTool.d(encryptedData.res, encryptedData.len.toInt());
                    // Logs the full text returned by d before it is parsed, so the log shows the
                    // reply even when JSON parsing fails on the next line. When loggerManager is
                    // null, nothing is logged and processing continues.
                    BaseConstance.loggerManager?.showLoggerI(result)
                    // Throws JSONException if the text is not a JSON object, for example an array
                    // or plain text; the catch below handles that exception.
                    val jsonObject = JSONObject(result)
                    // errno is preferred over code. isNull is true when the key is missing or
                    // holds JSON null, and only then is code read. Example: {"errno":0,"code":200}
                    // gives 0, not 200, so the non-200 report below fires, while {"code":200}
                    // gives 200. If neither key is present, optInt returns 0.
                    val code: Int =
                        jsonObject.optInt(if (jsonObject.isNull("errno")) "code" else "errno")
                    // The message follows the same preference. errinfo wins whenever it is present
                    // and not JSON null; otherwise msg is read, and an absent msg yields an empty
                    // string. The message chosen here is what ApiFailedResponse carries back to
                    // the caller.
                    val msg: String = jsonObject.optString(if (jsonObject.isNull("errinfo")) "msg" else "errinfo")
                    //处理请求数据
                    val cls = CenterResultModel::class.java
                    // Creates a fresh model by reflection for every reply, which needs a
                    // no-argument constructor on CenterResultModel. If that construction throws,
                    // the catch below turns it into a handleHttpError result.
                    val data = cls.newInstance()
                    // The instance was created from CenterResultModel's own class, so realData is
                    // the same object as data. Assigning realData.data below therefore changes the
                    // model that is later returned.
                    val realData: CenterResultModel? = data as? CenterResultModel
                    //处理请求的结果
                    val dataInfo = jsonObject.optString("data")
                    // optString returns an empty string when data is absent, and in that case the
                    // model keeps whatever default its data field has. A nested object or array
                    // under data arrives here as its JSON text, so callers receive unparsed text
                    // and parse it themselves if they need its fields.
                    if (dataInfo.isNotEmpty() && realData != null) {
                        realData.data = dataInfo
                    }
                    // Bundles the chosen code, message and model so that the report and the
                    // success check below both read one object.
                    val apiResponse = ApiResponse<CenterResultModel>().apply {
                        this.code = code
                        this.message = msg
                        this.data = data
                    }
                    // Any code other than 200 is reported, including the 0 that comes from a reply
                    // with neither errno nor code. The report happens before the isSuccess
                    // decision and independently of it. The key string passed to
                    // AppPrefsUtils.getMap identifies the request; here it is shared with
                    // getChannelLinks.
                    if (apiResponse.code != 200) {
                        GamerCenterUtils.reportError(
                            true,
                            1,
                            apiResponse.code,
                            apiResponse.message,
                            apiResponse.data.toString(),
                            AppPrefsUtils.getMap("/channel/links")
                        )
                    }
                    // On success only the model travels onward, inside ApiSuccessResponse. On
                    // failure the model is dropped, and ApiFailedResponse receives just the code
                    // and message read from the reply.
                    return if (apiResponse.isSuccess()) ApiSuccessResponse(data) else ApiFailedResponse(
                        apiResponse.code,
                        apiResponse.message
                    )

                } catch (e: Exception) {
                    //处理解密失败的异常
                    return handleHttpError(Throwable(e))
                }
            } else {
                // A missing len or res is treated like a transport error. Wrapping the
                // NullPointerException in Throwable(cause) gives a Throwable whose message is the
                // cause's toString, java.lang.NullPointerException: data is null. handleHttpError
                // therefore sees a plain Throwable, not an NPE.
                return handleHttpError(Throwable(NullPointerException("data is null")))
            }
        }
        // Reached only when runCatching captured a throwable. Unlike in the catch block above,
        // that throwable is passed to handleHttpError unwrapped, so its original type is visible
        // there.
        return if (data1.exceptionOrNull() != null) handleHttpError(data1.exceptionOrNull()!!) else ApiFailedResponse(
            -1000, ""
        )
    }

    /**
     * The same channel-links request as getChannelLinksWithToken, but with only the user token
     * from userAppToken and no app id. Both methods report non-200 codes under the same key, so a
     * report alone does not tell which of the two produced it.
     */
    suspend fun getChannelLinks(): ApiResponse<CenterResultModel> {
        // userAppToken() runs inside the runCatching block just before the request is issued, so
        // the token sent is the one current at send time.
        val data1 = runCatching {
            ApiClient.api().getChannelLinks(userAppToken())
        }
        if (data1.isSuccess) {
            val encryptedData = data1.getOrThrow()
            if (encryptedData.len != null && encryptedData.res != null) {
                try {
                    //先解密 在处理请求
                    val result =
                        LYSDKLayoutTool.d(encryptedData.res, encryptedData.len.toInt());
                    BaseConstance.loggerManager?.showLoggerI(result)
                    // Example: if d returns the text of a JSON array such as [1,2], this
                    // constructor throws and the catch returns handleHttpError. No report is sent
                    // in that case, because the reporting step below is never reached.
                    val jsonObject = JSONObject(result)
                    val code: Int =
                        jsonObject.optInt(if (jsonObject.isNull("errno")) "code" else "errno")
                    val msg: String = jsonObject.optString(if (jsonObject.isNull("errinfo")) "msg" else "errinfo")
                    //处理请求数据
                    val cls = CenterResultModel::class.java
                    val data = cls.newInstance()
                    val realData: CenterResultModel? = data as? CenterResultModel
                    //处理请求的结果
                    val dataInfo = jsonObject.optString("data")
                    // For a reply like {"code":200,"data":"abc"} the model's data becomes abc; for
                    // {"code":200} the assignment is skipped and the field keeps its default.
                    if (dataInfo.isNotEmpty() && realData != null) {
                        realData.data = dataInfo
                    }
                    val apiResponse = ApiResponse<CenterResultModel>().apply {
                        this.code = code
                        this.message = msg
                        this.data = data
                    }
                    if (apiResponse.code != 200) {
                        GamerCenterUtils.reportError(
                            true,
                            1,
                            apiResponse.code,
                            apiResponse.message,
                            apiResponse.data.toString(),
                            AppPrefsUtils.getMap("/channel/links")
                        )
                    }
                    // Whether the response counts as success is decided by ApiResponse.isSuccess,
                    // not by the 200 test above. Anyone changing one of the two conditions should
                    // check the other.
                    return if (apiResponse.isSuccess()) ApiSuccessResponse(data) else ApiFailedResponse(
                        apiResponse.code,
                        apiResponse.message
                    )

                } catch (e: Exception) {
                    //处理解密失败的异常
                    return handleHttpError(Throwable(e))
                }
            } else {
                // Callers get no hint which of len or res was absent, because both cases produce
                // the identical wrapped NullPointerException.
                return handleHttpError(Throwable(NullPointerException("data is null")))
            }
        }
        return if (data1.exceptionOrNull() != null) handleHttpError(data1.exceptionOrNull()!!) else ApiFailedResponse(
            -1000, ""
        )
    }

    /**
     * Sends the app id (empty when null), BaseConstance.sid, the user token, then channel and
     * identity, in that positional order, which must match the parameter order of
     * ApiClient.api().linkChannel. Non-200 codes report under /channel/link, singular, which is
     * separate from the key the two channel-links readers use.
     */
    suspend fun linkChannel(
        channel: String,
        identity: String
    ): ApiResponse<CenterResultModel> {
        val data1 = runCatching {
            ApiClient.api().linkChannel(
                BaseConstance.appId?:"",
                BaseConstance.sid, userAppToken(),
                channel, identity
            )
        }
        if (data1.isSuccess) {
            val encryptedData = data1.getOrThrow()
            // A linkChannel reply missing len or res never reaches reportError; only replies that
            // were parsed are reported.
            if (encryptedData.len != null && encryptedData.res != null) {
                try {
                    //先解密 在处理请求
                    val result =
                        LYSDKLayoutTool.d(encryptedData.res, encryptedData.len.toInt());
                    BaseConstance.loggerManager?.showLoggerI(result)
                    val jsonObject = JSONObject(result)
                    val code: Int =
                        jsonObject.optInt(if (jsonObject.isNull("errno")) "code" else "errno")
                    val msg: String = jsonObject.optString(if (jsonObject.isNull("errinfo")) "msg" else "errinfo")
                    //处理请求数据
                    val cls = CenterResultModel::class.java
                    // A new model is created on each call, so concurrent linkChannel calls never
                    // share one CenterResultModel.
                    val data = cls.newInstance()
                    val realData: CenterResultModel? = data as? CenterResultModel
                    //处理请求的结果
                    val dataInfo = jsonObject.optString("data")
                    if (dataInfo.isNotEmpty() && realData != null) {
                        realData.data = dataInfo
                    }
                    val apiResponse = ApiResponse<CenterResultModel>().apply {
                        this.code = code
                        this.message = msg
                        this.data = data
                    }
                    if (apiResponse.code != 200) {
                        GamerCenterUtils.reportError(
                            true,
                            1,
                            apiResponse.code,
                            apiResponse.message,
                            apiResponse.data.toString(),
                            AppPrefsUtils.getMap("/channel/link")
                        )
                    }
                    return if (apiResponse.isSuccess()) ApiSuccessResponse(data) else ApiFailedResponse(
                        apiResponse.code,
                        apiResponse.message
                    )

                } catch (e: Exception) {
                    //处理解密失败的异常
                    return handleHttpError(Throwable(e))
                }
            } else {
                return handleHttpError(Throwable(NullPointerException("data is null")))
            }
        }
        return if (data1.exceptionOrNull() != null) handleHttpError(data1.exceptionOrNull()!!) else ApiFailedResponse(
            -1000, ""
        )
    }

    /**
     * Fetches one order by orderId alone; no user token or app id is sent with this request. The
     * report key is the literal path text with {outTradeNo} in braces, and orderId is not inserted
     * into it, so every order failure reports under the same key.
     */
    suspend fun getOrder(orderId: String): ApiResponse<CenterResultModel> {
        val data1 = runCatching {
            // orderId is passed through unchanged. An empty string is sent as it is, and the
            // server's reply code decides the outcome.
            ApiClient.api().getOrderDetail(orderId)
        }
        if (data1.isSuccess) {
            val encryptedData = data1.getOrThrow()
            if (encryptedData.len != null && encryptedData.res != null) {
                try {
                    //先解密 在处理请求
                    val result =
                        LYSDKLayoutTool.d(encryptedData.res, encryptedData.len.toInt());
                    BaseConstance.loggerManager?.showLoggerI(result)
                    val jsonObject = JSONObject(result)
                    // Worked case for an order lookup: {"errno":"5"} gives 5, because optInt
                    // converts numeric strings, so 5 is the code reported. A non-numeric errno
                    // such as x gives 0, which is also reported.
                    val code: Int =
                        jsonObject.optInt(if (jsonObject.isNull("errno")) "code" else "errno")
                    val msg: String = jsonObject.optString(if (jsonObject.isNull("errinfo")) "msg" else "errinfo")
                    //处理请求数据
                    val cls = CenterResultModel::class.java
                    val data = cls.newInstance()
                    val realData: CenterResultModel? = data as? CenterResultModel
                    //处理请求的结果
                    val dataInfo = jsonObject.optString("data")
                    if (dataInfo.isNotEmpty() && realData != null) {
                        realData.data = dataInfo
                    }
                    val apiResponse = ApiResponse<CenterResultModel>().apply {
                        this.code = code
                        this.message = msg
                        this.data = data
                    }
                    if (apiResponse.code != 200) {
                        GamerCenterUtils.reportError(
                            true,
                            1,
                            apiResponse.code,
                            apiResponse.message,
                            apiResponse.data.toString(),
                            AppPrefsUtils.getMap("/account-center/orders/{outTradeNo}")
                        )
                    }
                    return if (apiResponse.isSuccess()) ApiSuccessResponse(data) else ApiFailedResponse(
                        apiResponse.code,
                        apiResponse.message
                    )

                } catch (e: Exception) {
                    //处理解密失败的异常
                    return handleHttpError(Throwable(e))
                }
            } else {
                return handleHttpError(Throwable(NullPointerException("data is null")))
            }
        }
        return if (data1.exceptionOrNull() != null) handleHttpError(data1.exceptionOrNull()!!) else ApiFailedResponse(
            -1000, ""
        )
    }

    /**
     * Requests the real-name record with only the user token and reports non-200 codes under
     * /account-center/real-name. The reply's data text is returned unparsed inside the model.
     */
    suspend fun getRealName(): ApiResponse<CenterResultModel> {
        val data1 = runCatching {
            ApiClient.api().getRealName(userAppToken())
        }
        if (data1.isSuccess) {
            val encryptedData = data1.getOrThrow()
            if (encryptedData.len != null && encryptedData.res != null) {
                try {
                    //先解密 在处理请求
                    val result =
                        LYSDKLayoutTool.d(encryptedData.res, encryptedData.len.toInt());
                    BaseConstance.loggerManager?.showLoggerI(result)
                    val jsonObject = JSONObject(result)
                    // Example: {"errno":null,"code":403,"msg":"denied"} treats errno as missing
                    // because it is JSON null. Code 403 and message denied are used, and the
                    // report below fires with 403.
                    val code: Int =
                        jsonObject.optInt(if (jsonObject.isNull("errno")) "code" else "errno")
                    val msg: String = jsonObject.optString(if (jsonObject.isNull("errinfo")) "msg" else "errinfo")
                    //处理请求数据
                    val cls = CenterResultModel::class.java
                    val data = cls.newInstance()
                    val realData: CenterResultModel? = data as? CenterResultModel
                    //处理请求的结果
                    val dataInfo = jsonObject.optString("data")
                    if (dataInfo.isNotEmpty() && realData != null) {
                        realData.data = dataInfo
                    }
                    val apiResponse = ApiResponse<CenterResultModel>().apply {
                        this.code = code
                        this.message = msg
                        this.data = data
                    }
                    if (apiResponse.code != 200) {
                        GamerCenterUtils.reportError(
                            true,
                            1,
                            apiResponse.code,
                            apiResponse.message,
                            apiResponse.data.toString(),
                            AppPrefsUtils.getMap("/account-center/real-name")
                        )
                    }
                    return if (apiResponse.isSuccess()) ApiSuccessResponse(data) else ApiFailedResponse(
                        apiResponse.code,
                        apiResponse.message
                    )

                } catch (e: Exception) {
                    //处理解密失败的异常
                    return handleHttpError(Throwable(e))
                }
            } else {
                return handleHttpError(Throwable(NullPointerException("data is null")))
            }
        }
        return if (data1.exceptionOrNull() != null) handleHttpError(data1.exceptionOrNull()!!) else ApiFailedResponse(
            -1000, ""
        )
    }

    /**
     * Sends the user token, the fixed number 10 and the current language from
     * LanguageUtils.getLang(). The language is read on each call, so a language switch takes
     * effect on the next request. Non-200 codes report under /device/list.
     */
    suspend fun getDeviceList(): ApiResponse<CenterResultModel> {
        val data1 = runCatching {
            ApiClient.api().getDeviceList(userAppToken(),10,
                    LanguageUtils.getLang())
        }
        if (data1.isSuccess) {
            val encryptedData = data1.getOrThrow()
            if (encryptedData.len != null && encryptedData.res != null) {
                try {
                    //先解密 在处理请求
                    val result =
                        LYSDKLayoutTool.d(encryptedData.res, encryptedData.len.toInt());
                    // loggerManager is read from BaseConstance on each call, so setting that field
                    // to null or to a manager between requests decides whether this reply is
                    // logged.
                    BaseConstance.loggerManager?.showLoggerI(result)
                    val jsonObject = JSONObject(result)
                    val code: Int =
                        jsonObject.optInt(if (jsonObject.isNull("errno")) "code" else "errno")
                    val msg: String = jsonObject.optString(if (jsonObject.isNull("errinfo")) "msg" else "errinfo")
                    //处理请求数据
                    val cls = CenterResultModel::class.java
                    val data = cls.newInstance()
                    val realData: CenterResultModel? = data as? CenterResultModel
                    //处理请求的结果
                    val dataInfo = jsonObject.optString("data")
                    if (dataInfo.isNotEmpty() && realData != null) {
                        realData.data = dataInfo
                    }
                    val apiResponse = ApiResponse<CenterResultModel>().apply {
                        this.code = code
                        this.message = msg
                        this.data = data
                    }
                    // The device-list report passes the key /device/list. The language and the
                    // value 10 sent in the request are not among the report arguments.
                    if (apiResponse.code != 200) {
                        GamerCenterUtils.reportError(
                            true,
                            1,
                            apiResponse.code,
                            apiResponse.message,
                            apiResponse.data.toString(),
                            AppPrefsUtils.getMap("/device/list")
                        )
                    }
                    return if (apiResponse.isSuccess()) ApiSuccessResponse(data) else ApiFailedResponse(
                        apiResponse.code,
                        apiResponse.message
                    )

                } catch (e: Exception) {
                    //处理解密失败的异常
                    return handleHttpError(Throwable(e))
                }
            } else {
                return handleHttpError(Throwable(NullPointerException("data is null")))
            }
        }
        return if (data1.exceptionOrNull() != null) handleHttpError(data1.exceptionOrNull()!!) else ApiFailedResponse(
            -1000, ""
        )
    }

    /**
     * Lists orders by sending the user token followed by the app id. That is the reverse of the
     * app-id-first order used by getChannelLinksWithToken and linkChannel, so keep this order when
     * changing the ApiClient call. A null app id is sent as an empty string.
     */
    suspend fun getOrders(): ApiResponse<CenterResultModel> {
        val data1 = runCatching {
            ApiClient.api().getOrders(userAppToken(),BaseConstance.appId?:"")
        }
        if (data1.isSuccess) {
            val encryptedData = data1.getOrThrow()
            if (encryptedData.len != null && encryptedData.res != null) {
                try {
                    //先解密 在处理请求
                    val result =
                        LYSDKLayoutTool.d(encryptedData.res, encryptedData.len.toInt());
                    BaseConstance.loggerManager?.showLoggerI(result)
                    // One JSONObject serves for status, message and data, so all three come from a
                    // single parse of the reply.
                    val jsonObject = JSONObject(result)
                    val code: Int =
                        jsonObject.optInt(if (jsonObject.isNull("errno")) "code" else "errno")
                    val msg: String = jsonObject.optString(if (jsonObject.isNull("errinfo")) "msg" else "errinfo")
                    //处理请求数据
                    val cls = CenterResultModel::class.java
                    val data = cls.newInstance()
                    val realData: CenterResultModel? = data as? CenterResultModel
                    //处理请求的结果
                    val dataInfo = jsonObject.optString("data")
                    if (dataInfo.isNotEmpty() && realData != null) {
                        realData.data = dataInfo
                    }
                    val apiResponse = ApiResponse<CenterResultModel>().apply {
                        this.code = code
                        this.message = msg
                        this.data = data
                    }
                    // The 200 comparison uses the chosen code, so a reply with errno 200 and code
                    // 500 counts as 200 here and is not reported.
                    if (apiResponse.code != 200) {
                        GamerCenterUtils.reportError(
                            true,
                            1,
                            apiResponse.code,
                            apiResponse.message,
                            apiResponse.data.toString(),
                            AppPrefsUtils.getMap("/account-center/orders")
                        )
                    }
                    return if (apiResponse.isSuccess()) ApiSuccessResponse(data) else ApiFailedResponse(
                        apiResponse.code,
                        apiResponse.message
                    )

                } catch (e: Exception) {
                    //处理解密失败的异常
                    return handleHttpError(Throwable(e))
                }
            } else {
                return handleHttpError(Throwable(NullPointerException("data is null")))
            }
        }
        return if (data1.exceptionOrNull() != null) handleHttpError(data1.exceptionOrNull()!!) else ApiFailedResponse(
            -1000, ""
        )
    }

    /**
     * Reads the account's email record with the user token and reports under
     * /account-center/email.
     */
    suspend fun getEmail(): ApiResponse<CenterResultModel> {
        val data1 = runCatching {
            ApiClient.api().getEmail(userAppToken())
        }
        if (data1.isSuccess) {
            val encryptedData = data1.getOrThrow()
            if (encryptedData.len != null && encryptedData.res != null) {
                try {
                    //先解密 在处理请求
                    val result =
                        LYSDKLayoutTool.d(encryptedData.res, encryptedData.len.toInt());
                    BaseConstance.loggerManager?.showLoggerI(result)
                    val jsonObject = JSONObject(result)
                    val code: Int =
                        jsonObject.optInt(if (jsonObject.isNull("errno")) "code" else "errno")
                    val msg: String = jsonObject.optString(if (jsonObject.isNull("errinfo")) "msg" else "errinfo")
                    //处理请求数据
                    val cls = CenterResultModel::class.java
                    val data = cls.newInstance()
                    val realData: CenterResultModel? = data as? CenterResultModel
                    //处理请求的结果
                    val dataInfo = jsonObject.optString("data")
                    if (dataInfo.isNotEmpty() && realData != null) {
                        realData.data = dataInfo
                    }
                    val apiResponse = ApiResponse<CenterResultModel>().apply {
                        this.code = code
                        this.message = msg
                        this.data = data
                    }
                    // Only failures the server reports in the reply reach reportError. A failure
                    // of the request itself takes the handleHttpError path without any report.
                    if (apiResponse.code != 200) {
                        GamerCenterUtils.reportError(
                            true,
                            1,
                            apiResponse.code,
                            apiResponse.message,
                            apiResponse.data.toString(),
                            AppPrefsUtils.getMap("/account-center/email")
                        )
                    }
                    return if (apiResponse.isSuccess()) ApiSuccessResponse(data) else ApiFailedResponse(
                        apiResponse.code,
                        apiResponse.message
                    )

                } catch (e: Exception) {
                    //处理解密失败的异常
                    return handleHttpError(Throwable(e))
                }
            } else {
                return handleHttpError(Throwable(NullPointerException("data is null")))
            }
        }
        return if (data1.exceptionOrNull() != null) handleHttpError(data1.exceptionOrNull()!!) else ApiFailedResponse(
            -1000, ""
        )
    }

    /**
     * Reads the account's mobile record with the user token and reports non-200 codes under
     * /account-center/mobile.
     */
    suspend fun getMobile(): ApiResponse<CenterResultModel> {
        val data1 = runCatching {
            ApiClient.api().getMobile(userAppToken())
        }
        if (data1.isSuccess) {
            val encryptedData = data1.getOrThrow()
            if (encryptedData.len != null && encryptedData.res != null) {
                try {
                    //先解密 在处理请求
                    val result =
                        LYSDKLayoutTool.d(encryptedData.res, encryptedData.len.toInt());
                    BaseConstance.loggerManager?.showLoggerI(result)
                    // If d returns an empty string, this constructor throws, so an empty body ends
                    // in handleHttpError rather than in ApiFailedResponse.
                    val jsonObject = JSONObject(result)
                    val code: Int =
                        jsonObject.optInt(if (jsonObject.isNull("errno")) "code" else "errno")
                    val msg: String = jsonObject.optString(if (jsonObject.isNull("errinfo")) "msg" else "errinfo")
                    //处理请求数据
                    val cls = CenterResultModel::class.java
                    val data = cls.newInstance()
                    val realData: CenterResultModel? = data as? CenterResultModel
                    //处理请求的结果
                    val dataInfo = jsonObject.optString("data")
                    if (dataInfo.isNotEmpty() && realData != null) {
                        realData.data = dataInfo
                    }
                    val apiResponse = ApiResponse<CenterResultModel>().apply {
                        this.code = code
                        this.message = msg
                        this.data = data
                    }
                    // The first two reportError arguments, true and 1, are the same constants in
                    // every method here; only the code, message, model text and key vary.
                    if (apiResponse.code != 200) {
                        GamerCenterUtils.reportError(
                            true,
                            1,
                            apiResponse.code,
                            apiResponse.message,
                            apiResponse.data.toString(),
                            AppPrefsUtils.getMap("/account-center/mobile")
                        )
                    }
                    return if (apiResponse.isSuccess()) ApiSuccessResponse(data) else ApiFailedResponse(
                        apiResponse.code,
                        apiResponse.message
                    )

                } catch (e: Exception) {
                    //处理解密失败的异常
                    return handleHttpError(Throwable(e))
                }
            } else {
                return handleHttpError(Throwable(NullPointerException("data is null")))
            }
        }
        return if (data1.exceptionOrNull() != null) handleHttpError(data1.exceptionOrNull()!!) else ApiFailedResponse(
            -1000, ""
        )
    }

    /**
     * Loads the account-center home data with the user token. The whole data value, whatever its
     * shape, is stored as text in the model. Non-200 codes report under /account-center/home.
     */
    suspend fun getHome(): ApiResponse<CenterResultModel> {
        val data1 = runCatching {
            ApiClient.api().getHome(userAppToken())
        }
        if (data1.isSuccess) {
            val encryptedData = data1.getOrThrow()
            if (encryptedData.len != null && encryptedData.res != null) {
                try {
                    //先解密 在处理请求
                    val result =
                        LYSDKLayoutTool.d(encryptedData.res, encryptedData.len.toInt());
                    BaseConstance.loggerManager?.showLoggerI(result)
                    val jsonObject = JSONObject(result)
                    val code: Int =
                        jsonObject.optInt(if (jsonObject.isNull("errno")) "code" else "errno")
                    val msg: String = jsonObject.optString(if (jsonObject.isNull("errinfo")) "msg" else "errinfo")
                    //处理请求数据
                    val cls = CenterResultModel::class.java
                    val data = cls.newInstance()
                    val realData: CenterResultModel? = data as? CenterResultModel
                    //处理请求的结果
                    val dataInfo = jsonObject.optString("data")
                    if (dataInfo.isNotEmpty() && realData != null) {
                        realData.data = dataInfo
                    }
                    val apiResponse = ApiResponse<CenterResultModel>().apply {
                        this.code = code
                        this.message = msg
                        this.data = data
                    }
                    // The report receives the model's toString, not the raw reply text, so what
                    // the report contains depends on how CenterResultModel renders itself.
                    if (apiResponse.code != 200) {
                        GamerCenterUtils.reportError(
                            true,
                            1,
                            apiResponse.code,
                            apiResponse.message,
                            apiResponse.data.toString(),
                            AppPrefsUtils.getMap("/account-center/home")
                        )
                    }
                    return if (apiResponse.isSuccess()) ApiSuccessResponse(data) else ApiFailedResponse(
                        apiResponse.code,
                        apiResponse.message
                    )

                } catch (e: Exception) {
                    //处理解密失败的异常
                    return handleHttpError(Throwable(e))
                }
            } else {
                return handleHttpError(Throwable(NullPointerException("data is null")))
            }
        }
        return if (data1.exceptionOrNull() != null) handleHttpError(data1.exceptionOrNull()!!) else ApiFailedResponse(
            -1000, ""
        )
    }

    /**
     * Loads the security-home data with the user token and reports non-200 codes under
     * /account-center/security-home.
     */
    suspend fun getSecurityHome(): ApiResponse<CenterResultModel> {
        val data1 = runCatching {
            ApiClient.api().getSecurityHome(userAppToken())
        }
        if (data1.isSuccess) {
            val encryptedData = data1.getOrThrow()
            if (encryptedData.len != null && encryptedData.res != null) {
                try {
                    //先解密 在处理请求
                    val result =
                        LYSDKLayoutTool.d(encryptedData.res, encryptedData.len.toInt());
                    BaseConstance.loggerManager?.showLoggerI(result)
                    val jsonObject = JSONObject(result)
                    val code: Int =
                        jsonObject.optInt(if (jsonObject.isNull("errno")) "code" else "errno")
                    val msg: String = jsonObject.optString(if (jsonObject.isNull("errinfo")) "msg" else "errinfo")
                    //处理请求数据
                    val cls = CenterResultModel::class.java
                    val data = cls.newInstance()
                    val realData: CenterResultModel? = data as? CenterResultModel
                    //处理请求的结果
                    val dataInfo = jsonObject.optString("data")
                    if (dataInfo.isNotEmpty() && realData != null) {
                        realData.data = dataInfo
                    }
                    val apiResponse = ApiResponse<CenterResultModel>().apply {
                        this.code = code
                        this.message = msg
                        this.data = data
                    }
                    if (apiResponse.code != 200) {
                        GamerCenterUtils.reportError(
                            true,
                            1,
                            apiResponse.code,
                            apiResponse.message,
                            apiResponse.data.toString(),
                            AppPrefsUtils.getMap("/account-center/security-home")
                        )
                    }
                    return if (apiResponse.isSuccess()) ApiSuccessResponse(data) else ApiFailedResponse(
                        apiResponse.code,
                        apiResponse.message
                    )

                } catch (e: Exception) {
                    //处理解密失败的异常
                    return handleHttpError(Throwable(e))
                }
            } else {
                return handleHttpError(Throwable(NullPointerException("data is null")))
            }
        }
        return if (data1.exceptionOrNull() != null) handleHttpError(data1.exceptionOrNull()!!) else ApiFailedResponse(
            -1000, ""
        )
    }

    /**
     * Sends the user token to isPasswordReset. The answer is not interpreted here and stays in the
     * data text, so callers read it from the returned model. Non-200 codes report under
     * /account-center/is-password-reset.
     */
    suspend fun isPasswordReset(): ApiResponse<CenterResultModel> {
        val data1 = runCatching {
            ApiClient.api().isPasswordReset(userAppToken())
        }
        if (data1.isSuccess) {
            val encryptedData = data1.getOrThrow()
            if (encryptedData.len != null && encryptedData.res != null) {
                try {
                    //先解密 在处理请求
                    val result =
                        LYSDKLayoutTool.d(encryptedData.res, encryptedData.len.toInt());
                    BaseConstance.loggerManager?.showLoggerI(result)
                    val jsonObject = JSONObject(result)
                    val code: Int =
                        jsonObject.optInt(if (jsonObject.isNull("errno")) "code" else "errno")
                    val msg: String = jsonObject.optString(if (jsonObject.isNull("errinfo")) "msg" else "errinfo")
                    //处理请求数据
                    val cls = CenterResultModel::class.java
                    val data = cls.newInstance()
                    val realData: CenterResultModel? = data as? CenterResultModel
                    //处理请求的结果
                    val dataInfo = jsonObject.optString("data")
                    if (dataInfo.isNotEmpty() && realData != null) {
                        realData.data = dataInfo
                    }
                    val apiResponse = ApiResponse<CenterResultModel>().apply {
                        this.code = code
                        this.message = msg
                        this.data = data
                    }
                    // For a reply whose errinfo is JSON null but whose msg is set, the msg text is
                    // what this report and the failure result carry.
                    if (apiResponse.code != 200) {
                        GamerCenterUtils.reportError(
                            true,
                            1,
                            apiResponse.code,
                            apiResponse.message,
                            apiResponse.data.toString(),
                            AppPrefsUtils.getMap("/account-center/is-password-reset")
                        )
                    }
                    return if (apiResponse.isSuccess()) ApiSuccessResponse(data) else ApiFailedResponse(
                        apiResponse.code,
                        apiResponse.message
                    )

                } catch (e: Exception) {
                    //处理解密失败的异常
                    return handleHttpError(Throwable(e))
                }
            } else {
                return handleHttpError(Throwable(NullPointerException("data is null")))
            }
        }
        return if (data1.exceptionOrNull() != null) handleHttpError(data1.exceptionOrNull()!!) else ApiFailedResponse(
            -1000, ""
        )
    }

    //验证旧密码
    suspend fun verifyPassword(pwd: String): ApiResponse<CenterResultModel> {
        // Submits pwd with the user token exactly as given. No hashing or trimming is done in this
        // method, so any transformation happens before this call or on the server. Non-200 codes
        // report under /account-center/verification-password.
        val data1 = runCatching {
            ApiClient.api().verifyPassword(userAppToken(), pwd)
        }
        if (data1.isSuccess) {
            val encryptedData = data1.getOrThrow()
            if (encryptedData.len != null && encryptedData.res != null) {
                try {//解密
                    val result = LYSDKLayoutTool.d(encryptedData.res, encryptedData.len.toInt())
                    // The logged text is the reply returned by d, not the request, so pwd itself
                    // does not reach this log line.
                    BaseConstance.loggerManager?.showLoggerI(result)//log
                    val jsonObject = JSONObject(result)
                    val code: Int =
                        jsonObject.optInt(if (jsonObject.isNull("errno")) "code" else "errno")
                    val msg: String = jsonObject.optString(if(jsonObject.isNull("errinfo")) "msg" else "errinfo")
                    val cls = CenterResultModel::class.java
                    val data =
                        cls.newInstance()
                    val realData: CenterResultModel? = data as? CenterResultModel
                    val dataInfo = jsonObject.optString("data")
                    if (dataInfo.isNotEmpty() && realData != null) {
                        realData.data = dataInfo
                    }

                    val apiResponse = ApiResponse<CenterResultModel>().apply {
                        this.code = code
                        this.message = msg
                        this.data = data
                    }
                    if (apiResponse.code != 200) {
                        GamerCenterUtils.reportError(
                            true,
                            1,
                            apiResponse.code,
                            apiResponse.message,
                            apiResponse.data.toString(),
                           AppPrefsUtils.getMap("/account-center/verification-password")
                        )
                    }
                    return if (apiResponse.isSuccess()) ApiSuccessResponse(data) else ApiFailedResponse(
                        apiResponse.code,
                        apiResponse.message
                    )
                } catch (e: Exception) {
                    //处理解密失败的异常
                    return handleHttpError(Throwable(e))
                }

            } else {
                return handleHttpError(Throwable(NullPointerException("data is null")))
            }
        }
        return if (data1.exceptionOrNull() != null) handleHttpError(data1.exceptionOrNull()!!) else ApiFailedResponse(
            -1000,""
        )
    }

    /*
    修改密码
     */
    suspend fun changePassword(pwd: String): ApiResponse<CenterResultModel> {
        // Sends the new password with the user token, unchanged, and reports under
        // /account-center/password. Nothing here checks the old password first; any ordering
        // between this call and verifyPassword is left to the caller.
        val data1 = runCatching {
            ApiClient.api().changePassword(userAppToken(), pwd)
        }
        if (data1.isSuccess) {
            val encryptedData = data1.getOrThrow()
            if (encryptedData.len != null && encryptedData.res != null) {
                try {
                    val result = LYSDKLayoutTool.d(encryptedData.res, encryptedData.len.toInt())
                    BaseConstance.loggerManager?.showLoggerI(result)
                    val jsonObject = JSONObject(result)
                    val code: Int =
                        jsonObject.optInt(if (jsonObject.isNull("errno")) "code" else "errno")
                    val msg: String = jsonObject.optString(if (jsonObject.isNull("errinfo")) "msg" else "errinfo")
                    val cls = CenterResultModel::class.java
                    val data =
                        cls.newInstance()
                    val realData: CenterResultModel? = data as? CenterResultModel
                    val dataInfo = jsonObject.optString("data")
                    if (dataInfo.isNotEmpty() && realData != null) {
                        realData.data = dataInfo
                    }

                    val apiResponse = ApiResponse<CenterResultModel>().apply {
                        this.code = code
                        this.message = msg
                        this.data = data
                    }
                    if (apiResponse.code != 200) {
                        GamerCenterUtils.reportError(
                            true,
                            1,
                            apiResponse.code,
                            apiResponse.message,
                            apiResponse.data.toString(),
                            AppPrefsUtils.getMap("/account-center/password")
                        )
                    }
                    return if (apiResponse.isSuccess()) ApiSuccessResponse(data) else ApiFailedResponse(
                        apiResponse.code,
                        apiResponse.message
                    )


                } catch (e: Exception) {
                    // The exception is wrapped before it is handed on, so handleHttpError receives
                    // a Throwable whose cause is the original exception.
                    return handleHttpError(Throwable(e))

                }
            } else {
                return handleHttpError(Throwable(NullPointerException("data is null")))

            }
        }
        return if (data1.exceptionOrNull() != null) handleHttpError(data1.exceptionOrNull()!!) else ApiFailedResponse(
            -1000, ""
        )
    }


    //绑定邮箱
    suspend fun bindEmail(
        mail: String,
        code: String
    ): ApiResponse<CenterResultModel> {
        // Sends mail and the code parameter with the user token. Inside the try, the local val
        // code created while parsing the reply shadows this String parameter. From that point code
        // means the reply's Int status, while the request above has already used the parameter.
        val data1 = runCatching {
            ApiClient.api().bindEmail(userAppToken(), mail, code)
        }
        if (data1.isSuccess) {
            val encryptedData = data1.getOrThrow()
            if (encryptedData.len != null && encryptedData.res != null) {
                try {
                    val result = LYSDKLayoutTool.d(encryptedData.res, encryptedData.len.toInt())
                    BaseConstance.loggerManager?.showLoggerI(result)
                    val jsonObject = JSONObject(result)
                    // Within the apply block below, code resolves to this Int, not to the request
                    // parameter or to ApiResponse's own field.
                    val code: Int =
                        jsonObject.optInt(if (jsonObject.isNull("errno")) "code" else "errno")
                    val msg: String = jsonObject.optString(if (jsonObject.isNull("errinfo")) "msg" else "errinfo")
                    val cls = CenterResultModel::class.java
                    val data = cls.newInstance()
                    val realData: CenterResultModel? = data as? CenterResultModel
                    val dataInfo = jsonObject.optString("data")
                    if (dataInfo.isNotEmpty() && realData != null) {
                        realData.data = dataInfo
                    }

                    val apiResponse = ApiResponse<CenterResultModel>().apply {
                        this.code = code
                        this.message = msg
                        this.data = data
                    }
                    // The report key /account/email differs from the /account-center/email key
                    // that getEmail uses, so failures of email reads and email binds report
                    // separately.
                    if (apiResponse.code != 200) {
                        GamerCenterUtils.reportError(
                            true,
                            1,
                            apiResponse.code,
                            apiResponse.message,
                            apiResponse.data.toString(),
                            AppPrefsUtils.getMap("/account/email")
                        )
                    }
                    return if (apiResponse.isSuccess()) ApiSuccessResponse(data) else ApiFailedResponse(
                        apiResponse.code,
                        apiResponse.message
                    )
                } catch (e: Exception) {
                    return handleHttpError(Throwable(e))
                }
            } else {
                return handleHttpError(Throwable(NullPointerException("data is null")))
            }
        }
        return if (data1.exceptionOrNull() != null) handleHttpError(data1.exceptionOrNull()!!) else ApiFailedResponse(
            -1000,
            ""
        )
    }

    //解绑邮箱
    suspend fun unbindEmail(
        mail: String,
        code: String
    ): ApiResponse<CenterResultModel> {
        // Does not call a separate unbind endpoint. It submits mail and code to verifyEmailCode
        // with the purpose UNBIND_EMAIL, so the outcome is whatever that verification reply
        // reports. Reports under /account/code/email, the same key both email code senders use.
        val data1 = runCatching {
            ApiClient.api().verifyEmailCode(
                userAppToken(), mail, code,
                "UNBIND_EMAIL"
            )
        }
        if (data1.isSuccess) {
            val encryptedData = data1.getOrThrow()
            if (encryptedData.len != null && encryptedData.res != null) {
                try {
                    //先解密 在处理请求
                    val result =
                        LYSDKLayoutTool.d(encryptedData.res, encryptedData.len.toInt())
                    BaseConstance.loggerManager?.showLoggerI(result)
                    val jsonObject = JSONObject(result)
                    // Shadows the code parameter that was sent to verifyEmailCode; from here on
                    // the name refers to the reply status.
                    val code: Int =
                        jsonObject.optInt(if (jsonObject.isNull("errno")) "code" else "errno")
                    val msg: String = jsonObject.optString(if (jsonObject.isNull("errinfo")) "msg" else "errinfo")
                    //处理请求数据
                    val cls = CenterResultModel::class.java
                    val data =
                        cls.newInstance()
                    val realData: CenterResultModel? = data as? CenterResultModel
                    //处理请求的结果
                    val dataInfo = jsonObject.optString("data")
                    if (dataInfo.isNotEmpty() && realData != null) {
                        realData.data = dataInfo
                    }
                    val apiResponse = ApiResponse<CenterResultModel>().apply {
                        this.code = code
                        this.message = msg
                        this.data = data
                    }
                    if (apiResponse.code != 200) {
                        GamerCenterUtils.reportError(
                            true,
                            1,
                            apiResponse.code,
                            apiResponse.message,
                            apiResponse.data.toString(),
                            AppPrefsUtils.getMap("/account/code/email")
                        )
                    }
                    return if (apiResponse.isSuccess()) ApiSuccessResponse(data) else ApiFailedResponse(
                        apiResponse.code,
                        apiResponse.message
                    )

                } catch (e: Exception) {
                    //处理解密失败的异常
                    return handleHttpError(Throwable(e))
                }
            } else {
                return handleHttpError(Throwable(NullPointerException("data is null")))
            }
        }
        return if (data1.exceptionOrNull() != null) handleHttpError(data1.exceptionOrNull()!!) else ApiFailedResponse(
            -1000, ""
        )
    }

    //绑定邮箱验证码
    suspend fun sendBindEmailCode(
        mail: String,
    ): ApiResponse<CenterResultModel> {
        // Requests an email code for BIND_EMAIL, sending the token, mail, the current language and
        // clientType in that positional order. This method and sendUnbindEmailCode are the only
        // email requests that carry a language and clientType.
        val data1 = runCatching {
            ApiClient.api().sendEmailCode(
                userAppToken(),//用户token
                mail,//邮箱
                LanguageUtils.getLang(),//语言
                "BIND_EMAIL",//绑定邮箱
                clientType//客户端类型
            )
        }

        if (data1.isSuccess) {
            val encryptedData = data1.getOrThrow()
            if (encryptedData.len != null && encryptedData.res != null) {
                try {
                    //先解密 在处理请求
                    val result =
                        LYSDKLayoutTool.d(encryptedData.res, encryptedData.len.toInt());
                    BaseConstance.loggerManager?.showLoggerI(result)
                    val jsonObject = JSONObject(result)
                    val code: Int =
                        jsonObject.optInt(if (jsonObject.isNull("errno")) "code" else "errno")
                    val msg: String = jsonObject.optString(if (jsonObject.isNull("errinfo")) "msg" else "errinfo")
                    //处理请求数据
                    val cls = CenterResultModel::class.java
                    val data = cls.newInstance()
                    val realData: CenterResultModel? = data as? CenterResultModel
                    //处理请求的结果
                    val dataInfo = jsonObject.optString("data")
                    if (dataInfo.isNotEmpty() && realData != null) {
                        realData.data = dataInfo
                    }
                    val apiResponse = ApiResponse<CenterResultModel>().apply {
                        this.code = code
                        this.message = msg
                        this.data = data
                    }
                    // All three email-code methods share this report key, so a report does not by
                    // itself show whether sending or verifying failed.
                    if (apiResponse.code != 200) {
                        GamerCenterUtils.reportError(
                            true,
                            1,
                            apiResponse.code,
                            apiResponse.message,
                            apiResponse.data.toString(),
                            AppPrefsUtils.getMap("/account/code/email")
                        )
                    }
                    return if (apiResponse.isSuccess()) ApiSuccessResponse(data) else ApiFailedResponse(
                        apiResponse.code,
                        apiResponse.message
                    )
                } catch (e: Exception) {
                    //处理解密失败的异常
                    return handleHttpError(Throwable(e))
                }
            } else {
                return handleHttpError(Throwable(NullPointerException("data is null")))
            }
        }
        return if (data1.exceptionOrNull() != null) handleHttpError(data1.exceptionOrNull()!!) else ApiFailedResponse(
            -1000, ""
        )
    }

    //解绑邮箱验证码
    suspend fun sendUnbindEmailCode(
        mail: String,
    ): ApiResponse<CenterResultModel> {
        // Identical to sendBindEmailCode except for the purpose string UNBIND_EMAIL, which is the
        // only argument that differs between the two requests.
        val data1 = runCatching {
            ApiClient.api().sendEmailCode(
                userAppToken(),//用户token
                mail,//邮箱
                LanguageUtils.getLang(),//语言
                "UNBIND_EMAIL",//解绑邮箱
                clientType//客户端类型
            )
        }

        if (data1.isSuccess) {
            val encryptedData = data1.getOrThrow()
            if (encryptedData.len != null && encryptedData.res != null) {
                try {
                    //先解密 在处理请求
                    val result =
                        LYSDKLayoutTool.d(encryptedData.res, encryptedData.len.toInt());
                    BaseConstance.loggerManager?.showLoggerI(result)
                    val jsonObject = JSONObject(result)
                    val code: Int =
                        jsonObject.optInt(if (jsonObject.isNull("errno")) "code" else "errno")
                    val msg: String = jsonObject.optString(if (jsonObject.isNull("errinfo")) "msg" else "errinfo")
                    //处理请求数据
                    val cls = CenterResultModel::class.java
                    val data = cls.newInstance()
                    val realData: CenterResultModel? = data as? CenterResultModel
                    //处理请求的结果
                    val dataInfo = jsonObject.optString("data")
                    if (dataInfo.isNotEmpty() && realData != null) {
                        realData.data = dataInfo
                    }
                    val apiResponse = ApiResponse<CenterResultModel>().apply {
                        this.code = code
                        this.message = msg
                        this.data = data
                    }
                    if (apiResponse.code != 200) {
                        GamerCenterUtils.reportError(
                            true,
                            1,
                            apiResponse.code,
                            apiResponse.message,
                            apiResponse.data.toString(),
                            AppPrefsUtils.getMap("/account/code/email")
                        )
                    }
                    return if (apiResponse.isSuccess()) ApiSuccessResponse(data) else ApiFailedResponse(
                        apiResponse.code,
                        apiResponse.message
                    )
                } catch (e: Exception) {
                    //处理解密失败的异常
                    return handleHttpError(Throwable(e))
                }
            } else {
                return handleHttpError(Throwable(NullPointerException("data is null")))
            }
        }
        return if (data1.exceptionOrNull() != null) handleHttpError(data1.exceptionOrNull()!!) else ApiFailedResponse(
            -1000, ""
        )
    }

    //绑定手机
    suspend fun bindPhone(
        mobile: String,
        code: String
    ): ApiResponse<CenterResultModel> {
        // Sends mobile and code with the user token and reports non-200 codes under
        // /account/phone.
        val data1 = runCatching {
            ApiClient.api().bindPhone(userAppToken(), mobile, code)
        }
        if (data1.isSuccess) {
            val encryptedData = data1.getOrThrow()
            if (encryptedData.len != null && encryptedData.res != null) {
                try {
                    //先解密 在处理请求
                    val result =
                        LYSDKLayoutTool.d(encryptedData.res, encryptedData.len.toInt());
                    BaseConstance.loggerManager?.showLoggerI(result)
                    val jsonObject = JSONObject(result)
                    // As in bindEmail, this Int status hides the String code parameter for the
                    // rest of the block.
                    val code: Int =
                        jsonObject.optInt(if (jsonObject.isNull("errno")) "code" else "errno")
                    val msg: String = jsonObject.optString(if (jsonObject.isNull("errinfo")) "msg" else "errinfo")
                    //处理请求数据
                    val cls = CenterResultModel::class.java
                    val data = cls.newInstance()
                    val realData: CenterResultModel? = data as? CenterResultModel
                    //处理请求的结果
                    val dataInfo = jsonObject.optString("data")
                    if (dataInfo.isNotEmpty() && realData != null) {
                        realData.data = dataInfo
                    }
                    val apiResponse = ApiResponse<CenterResultModel>().apply {
                        this.code = code
                        this.message = msg
                        this.data = data
                    }
                    if (apiResponse.code != 200) {
                        GamerCenterUtils.reportError(
                            true,
                            1,
                            apiResponse.code,
                            apiResponse.message,
                            apiResponse.data.toString(),
                            AppPrefsUtils.getMap("/account/phone")
                        )
                    }
                    return if (apiResponse.isSuccess()) ApiSuccessResponse(data) else ApiFailedResponse(
                        apiResponse.code,
                        apiResponse.message
                    )

                } catch (e: Exception) {
                    //处理解密失败的异常
                    return handleHttpError(Throwable(e))
                }
            } else {
                return handleHttpError(Throwable(NullPointerException("data is null")))
            }
        }
        return if (data1.exceptionOrNull() != null) handleHttpError(data1.exceptionOrNull()!!) else ApiFailedResponse(
            -1000, ""
        )
    }

    //解绑手机验证码
    suspend fun sendUnbindPhoneCode(
        mobile: String,
    ): ApiResponse<CenterResultModel> {
        // Asks sendSms for an UNBIND_PHONE code, sending the token, mobile, purpose and
        // clientType. Unlike the email code senders, it sends no language. Reports under
        // /account/code/sms, the key shared with unbindPhone and sendBindPhoneCode.
        val data1 = runCatching {
            ApiClient.api().sendSms(
                userAppToken(),//用户token
                mobile,//手机号
                "UNBIND_PHONE",//解绑手机号
                clientType//客户端类型
            )
        }

        if (data1.isSuccess) {
            val encryptedData = data1.getOrThrow()
            if (encryptedData.len != null && encryptedData.res != null) {
                try {
                    //先解密 在处理请求
                    val result =
                        LYSDKLayoutTool.d(encryptedData.res, encryptedData.len.toInt());
                    BaseConstance.loggerManager?.showLoggerI(result)
                    val jsonObject = JSONObject(result)
                    val code: Int =
                        jsonObject.optInt(if (jsonObject.isNull("errno")) "code" else "errno")
                    val msg: String = jsonObject.optString(if (jsonObject.isNull("errinfo")) "msg" else "errinfo")
                    //处理请求数据
                    val cls = CenterResultModel::class.java
                    val data = cls.newInstance()
                    val realData: CenterResultModel? = data as? CenterResultModel
                    //处理请求的结果
                    val dataInfo = jsonObject.optString("data")
                    if (dataInfo.isNotEmpty() && realData != null) {
                        realData.data = dataInfo
                    }
                    val apiResponse = ApiResponse<CenterResultModel>().apply {
                        this.code = code
                        this.message = msg
                        this.data = data
                    }
                    if (apiResponse.code != 200) {
                        GamerCenterUtils.reportError(
                            true,
                            1,
                            apiResponse.code,
                            apiResponse.message,
                            apiResponse.data.toString(),
                            AppPrefsUtils.getMap("/account/code/sms")
                        )
                    }
                    return if (apiResponse.isSuccess()) ApiSuccessResponse(data) else ApiFailedResponse(
                        apiResponse.code,
                        apiResponse.message
                    )
                } catch (e: Exception) {
                    //处理解密失败的异常
                    return handleHttpError(Throwable(e))
                }
            } else {
                return handleHttpError(Throwable(NullPointerException("data is null")))
            }
        }
        return if (data1.exceptionOrNull() != null) handleHttpError(data1.exceptionOrNull()!!) else ApiFailedResponse(
            -1000, ""
        )
    }

    //解绑手机
    suspend fun unbindPhone(
        mobile: String,
        code: String
    ): ApiResponse<CenterResultModel> {
        // Verifies the SMS code for UNBIND_PHONE without any user token, passing code first and
        // mobile second, the reverse of bindPhone's mobile-then-code order. Both are strings, so
        // swapping them would still compile; keep the order as written.
        val data1 = runCatching {
            ApiClient.api().verifySmsCode(code, mobile, "UNBIND_PHONE")
        }
        if (data1.isSuccess) {
            val encryptedData = data1.getOrThrow()
            if (encryptedData.len != null && encryptedData.res != null) {
                try {
                    //先解密 在处理请求
                    val result =
                        LYSDKLayoutTool.d(encryptedData.res, encryptedData.len.toInt());
                    BaseConstance.loggerManager?.showLoggerI(result)
                    val jsonObject = JSONObject(result)
                    // Shadows the code parameter already passed to verifySmsCode; from here the
                    // name holds the reply status.
                    val code: Int =
                        jsonObject.optInt(if (jsonObject.isNull("errno")) "code" else "errno")
                    val msg: String = jsonObject.optString(if (jsonObject.isNull("errinfo")) "msg" else "errinfo")
                    //处理请求数据
                    val cls = CenterResultModel::class.java
                    val data = cls.newInstance()
                    val realData: CenterResultModel? = data as? CenterResultModel
                    //处理请求的结果
                    val dataInfo = jsonObject.optString("data")
                    if (dataInfo.isNotEmpty() && realData != null) {
                        realData.data = dataInfo
                    }
                    val apiResponse = ApiResponse<CenterResultModel>().apply {
                        this.code = code
                        this.message = msg
                        this.data = data
                    }
                    if (apiResponse.code != 200) {
                        GamerCenterUtils.reportError(
                            true,
                            1,
                            apiResponse.code,
                            apiResponse.message,
                            apiResponse.data.toString(),
                            AppPrefsUtils.getMap("/account/code/sms")
                        )
                    }
                    return if (apiResponse.isSuccess()) ApiSuccessResponse(data) else ApiFailedResponse(
                        apiResponse.code,
                        apiResponse.message
                    )

                } catch (e: Exception) {
                    //处理解密失败的异常
                    return handleHttpError(Throwable(e))
                }
            } else {
                return handleHttpError(Throwable(NullPointerException("data is null")))
            }
        }
        return if (data1.exceptionOrNull() != null) handleHttpError(data1.exceptionOrNull()!!) else ApiFailedResponse(
            -1000, ""
        )
    }

    //绑定手机验证码
    suspend fun sendBindPhoneCode(
        mobile: String
    ): ApiResponse<CenterResultModel> {
        // The same sendSms request as sendUnbindPhoneCode, but with the purpose BIND_PHONE; the
        // two requests differ only in that string.
        val data1 = runCatching {
            ApiClient.api().sendSms(
                userAppToken(),//用户token
                mobile,//手机号
                "BIND_PHONE",//绑定手机
                clientType//客户端类型
            )
        }
        if (data1.isSuccess) {
            val encryptedData = data1.getOrThrow()
            if (encryptedData.len != null && encryptedData.res != null) {
                try {
                    //先解密 在处理请求
                    val result =
                        LYSDKLayoutTool.d(encryptedData.res, encryptedData.len.toInt());
                    BaseConstance.loggerManager?.showLoggerI(result)
                    val jsonObject = JSONObject(result)
                    val code: Int =
                        jsonObject.optInt(if (jsonObject.isNull("errno")) "code" else "errno")
                    val msg: String = jsonObject.optString(if (jsonObject.isNull("errinfo")) "msg" else "errinfo")
                    //处理请求数据
                    val cls = CenterResultModel::class.java
                    val data = cls.newInstance()
                    val realData: CenterResultModel? = data as? CenterResultModel
                    //处理请求的结果
                    val dataInfo = jsonObject.optString("data")
                    if (dataInfo.isNotEmpty() && realData != null) {
                        realData.data = dataInfo
                    }
                    val apiResponse = ApiResponse<CenterResultModel>().apply {
                        this.code = code
                        this.message = msg
                        this.data = data
                    }
                    if (apiResponse.code != 200) {
                        GamerCenterUtils.reportError(
                            true,
                            1,
                            apiResponse.code,
                            apiResponse.message,
                            apiResponse.data.toString(),
                            AppPrefsUtils.getMap("/account/code/sms")
                        )
                    }
                    return if (apiResponse.isSuccess()) ApiSuccessResponse(data) else ApiFailedResponse(
                        apiResponse.code,
                        apiResponse.message
                    )
                } catch (e: Exception) {
                    //处理解密失败的异常
                    return handleHttpError(Throwable(e))
                }
            } else {
                return handleHttpError(Throwable(NullPointerException("data is null")))
            }
        }
        return if (data1.exceptionOrNull() != null) handleHttpError(data1.exceptionOrNull()!!) else ApiFailedResponse(
            -1000, ""
        )
    }




    /**
     * Sends the app id as clientId with the user token. Non-200 codes report under
     * "/account/transfer-code/get".
     */
    suspend fun getTransferCode(): ApiResponse<CenterResultModel> {
        val data1 = runCatching {
            ApiClient.api().getTransferCode(BaseConstance.appId ?: "", userAppToken())
        }
        if (data1.isSuccess) {
            val encryptedData = data1.getOrThrow()
            if (encryptedData.len != null && encryptedData.res != null) {
                try {
                    val result = LYSDKLayoutTool.d(encryptedData.res, encryptedData.len.toInt())
                    BaseConstance.loggerManager?.showLoggerI(result)
                    val jsonObject = JSONObject(result)
                    val code: Int =
                        jsonObject.optInt(if (jsonObject.isNull("errno")) "code" else "errno")
                    val msg: String = jsonObject.optString(if (jsonObject.isNull("errinfo")) "msg" else "errinfo")
                    // Builds the model through its constructor instead of newInstance, so data is
                    // always assigned. An absent data key stores an empty string here, whereas the
                    // other methods leave the field at its default.
                    val data = CenterResultModel(data = jsonObject.optString("data"))
                    val apiResponse = ApiResponse<CenterResultModel>().apply {
                        this.code = code
                        this.message = msg
                        this.data = data
                    }
                    if (apiResponse.code != 200) {
                        GamerCenterUtils.reportError(
                            true,
                            1,
                            apiResponse.code,
                            apiResponse.message,
                            apiResponse.data.toString(),
                            AppPrefsUtils.getMap("/account/transfer-code/get")
                        )
                    }
                    // For the transfer code, ApiSuccessResponse carries a model whose data is the
                    // reply's data text, which is an empty string if the reply had none.
                    return if (apiResponse.isSuccess()) ApiSuccessResponse(data) else ApiFailedResponse(
                        apiResponse.code,
                        apiResponse.message
                    )
                } catch (e: Exception) {
                    return handleHttpError(Throwable(e))
                }
            } else {
                return handleHttpError(Throwable(NullPointerException("data is null")))
            }
        }
        return if (data1.exceptionOrNull() != null) handleHttpError(data1.exceptionOrNull()!!) else ApiFailedResponse(
            -1000, ""
        )
    }

    /**
     * Holds one shared UserRepository for everything that obtains it through getInstance.
     */
    companion object {
        /**
         * With SYNCHRONIZED, the first getInstance call creates the repository under a lock, so
         * concurrent first calls still end up with one instance; later calls return it without
         * creating another.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { UserRepository() }
        /**
         * Calling UserRepository() directly still creates a separate instance; only getInstance
         * returns the shared one.
         */
        fun getInstance() = lazyInstance.value
    }
}
