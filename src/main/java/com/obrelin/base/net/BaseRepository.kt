/*
 * Turns server results into ApiResponse values. executeHttpAuxiliary takes an envelope that is
 * already parsed, while executeHttpEncryption takes res and len, passes them through
 * LYSDKLayoutTool.d and parses the JSON that comes back. In both, thrown errors go to
 * handleHttpError and finished envelopes go to handleHttpOk, which relies on
 * getHttpSuccessResponse. Both also report any errno other than 200 together with the url's stored
 * map.
 */
package com.obrelin.base.net

import com.google.gson.Gson
import com.obrelin.base.bean.BaseEncryption
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.utils.AppPrefsUtils
import com.obrelin.base.utils.GamerCenterUtils
import com.obrelin.wb.util.LYSDKLayoutTool
import org.json.JSONObject
import kotlin.coroutines.cancellation.CancellationException

open class BaseRepository {
    private fun <T> getHttpSuccessResponse(response: ApiResponse<T>): ApiResponse<T> {
        val responseData = response.data
        // Even an envelope that isSuccess accepts fails with -1000 and an empty message when data
        // is null or an empty list, while an empty map or empty string still passes.
        return if (responseData == null || responseData is List<*> && responseData.isEmpty()) {
            ApiFailedResponse(-1000, "")
        } else {
            ApiSuccessResponse(responseData)
        }
    }

    /**
     * Exceptions thrown by block, other than a cancellation, become failure -1001. The server's
     * errno and errinfo map to code and message.
     */
    suspend fun <T> executeHttpAuxiliary(url: String, block: suspend () -> ApiResponseAuxiliary<T>): ApiResponse<T> {
        val result = runCatching {
            block()
        }.getOrElse {
            return handleHttpError(it)
        }

        BaseConstance.loggerManager?.showLoggerI("data==========>$result")
        val response = ApiResponse<T>().apply {
            code = result.errno
            message = result.errinfo
            data = result.data
        }

        // Reporting never changes the returned value, because the response still goes through
        // handleHttpOk, and null data is sent as the text "null".
        if (response.code != 200){
            GamerCenterUtils.reportError(true, 2, response.code, response.message, response.data.toString(), AppPrefsUtils.getMap(url))
        }
        return handleHttpOk(response)
    }

    fun <T> handleHttpError(e: Throwable): ApiFailedResponse<T> {
        // A cancelled request's coroutine stops here instead of reporting a failure.
        if (e is CancellationException) throw e
        GamerCenterUtils.reportError(true, 1, -1001, e.message, null, null)
        e.printStackTrace()
        return ApiFailedResponse(-1001, e.message)
    }

    fun <T> handleHttpOk(data: ApiResponse<T>): ApiResponse<T> {
        return if (data.isSuccess()) {
            getHttpSuccessResponse(data)
        } else {
            ApiFailedResponse(data.code, data.message)
        }
    }


    /**
     * Returns true only for a JSON object with at least one key, so "{}" and arrays such as "[1]"
     * give false, and parse errors are printed rather than thrown.
     */
    fun isJson(string: String): Boolean {
        var isjson: Boolean = false;
        try {
            if (JSONObject(string).length() > 0) {
                isjson = true;
            }
        } catch (e: Exception) {
            e.printStackTrace();
        }
        return isjson;
    }

    /**
     * Being inline and reified lets the is-check and T::class.java below see the caller's actual
     * type.
     */
    inline fun <reified T> executeHttpEncryption(url: String, block: () -> BaseEncryption): ApiResponse<T> {
        val result = runCatching {
            block()
        }.getOrElse {
            return handleHttpError(it)
        }
        val res = result.res
        val len = result.len

        var errno = -1
        var errinfo: String? = null
        if (len == null || res == null) {
            // The message of the wrapping Throwable is its cause's toString, so the failure text
            // reads "java.lang.NullPointerException: data is null".
            return handleHttpError(Throwable(NullPointerException("data is null")))
        } else {
            try {
                val b = LYSDKLayoutTool.d(res, len.toInt())
                if(b == null){
                    GamerCenterUtils.reportError(true, 4, 0, "decode error", result.res, null)
                }
                BaseConstance.loggerManager?.showLoggerI("info=========>$result")
                BaseConstance.loggerManager?.showLoggerI("b=========>$b")
                val json = JSONObject(b)
                // Missing keys fall back to 0 from optInt and to an empty string from optString,
                // so data is never null here.
                errno = json.optInt("errno")
                errinfo = json.optString("errinfo")
                val data = json.optString("data")
                var dataInfo: Any? = data
                BaseConstance.loggerManager?.showLoggerI("data=========>$data")
                // Parse the raw string into T when it isn't already of the requested type
                if (dataInfo !is T) {
                    // When T is String the raw text is kept. Otherwise blank text, or anything
                    // isJson rejects, becomes null, which getHttpSuccessResponse turns into -1000
                    // once the code counts as a success.
                    dataInfo = if (data.isNullOrBlank() || !isJson(data)) {
                        null
                    } else {
                        Gson().fromJson(data, T::class.java)
                    }
                }
                val response = ApiResponse<T>().apply {
                    code = errno
                    message = errinfo
                    this.data = dataInfo as T?
                }

                if (response.code != 200){
                    GamerCenterUtils.reportError(true, 2, response.code, response.message, response.data.toString(), AppPrefsUtils.getMap(url))
                }
                return handleHttpOk(response)
            } catch (e: java.lang.Exception) {
                // Because of the wrapping, the message becomes the exception's toString, so a
                // parse error surfaces under -1001 as "org.json.JSONException: " followed by its
                // detail.
                return handleHttpError(Throwable(e))
            }
        }
    }
}
