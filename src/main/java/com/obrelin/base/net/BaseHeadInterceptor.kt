/*
 * OkHttp interceptor. When encryption is on, it rebuilds POST, GET, PATCH and DELETE requests with
 * app, SDK, device and language headers, a per-request timestamp, a nonce and a signature. When
 * encryption is off, it passes each request through unchanged. For POST and PATCH, the form fields
 * are turned into JSON, transformed by LYSDKLayoutTool.e and URL-encoded to form the new body, and
 * that same string feeds LYSDKLayoutTool.f for the signature. Before sending, report saves the
 * original URL and parameters under the request path, and the response is then handed to the
 * optional logger manager.
 */
package com.obrelin.base.net

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.utils.AppPrefsUtils
import com.obrelin.base.utils.LYSDKUtils
import com.obrelin.base.utils.LanguageUtils
import com.obrelin.wb.util.LYSDKLayoutTool
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.net.URLEncoder

class BaseHeadInterceptor(
    /**
     * 是否加密
     */
    private val encryption: Boolean,
    private val baseUrl: String
) : Interceptor {

    /**
     * 中间件
     */
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // Only this branch adds headers, rewrites the body and signs the request; the else branch
        // sends the original request and logs it with an empty header string and a false flag.
        if (encryption) {
            // The twelve-character nonce and the timestamp go into both the headers and the
            // signature, so the same values must be used in both places.
            val noCode = LYSDKUtils.getRandomString(12)
            val time = System.currentTimeMillis()
            // Local clock plus the server offset, e.g. 1000 ms local time with an offset of 250
            // gives "1250".
            val timeStamp = (time + (BaseConstance.offsetTime)).toString()
            val appId = BaseConstance.appId ?: ""
            // newBuilder copies the original URL and headers, and these headers are appended on
            // top.
            val builder: Request.Builder = chain.request().newBuilder()
                .addHeader("X-AC-APP-ID", appId)
                .addHeader("X-AC-API-VER", "v3")
                .addHeader("X-AC-SDK-VER", BaseConstance.SDK_VERSION)
                .addHeader("X-AC-ENC-VER", "v3")
                .addHeader("X-AC-ENC-KID", "YD1229")
                .addHeader("X-AC-TIMESTAMP", timeStamp)
                .addHeader("X-AC-NONCE", noCode)
                .addHeader("X-AC-DEVICE-NAME", LYSDKUtils.deviceName)
                .addHeader("X-AC-DEVICE-ID", LYSDKUtils.imei)
                .addHeader("X-AC-SYS-VER", LYSDKUtils.osVersion)
                .addHeader("X-AC-LANG", LanguageUtils.getLang())
            var signature: String
            val method = chain.request().method
            // Only these four methods are signed; any other method skips signing, reporting and
            // logging.
            when (method) {
                "POST" -> {
                    // Requires a FormBody; a POST with any other body, or none, makes this cast
                    // throw.
                    val formBody = chain.request().body as FormBody
                    val newFormBody = createNewBody(formBody)
                    val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
                    // Signs the transformed body string rather than the raw fields, so the body
                    // that is sent matches what was signed.
                    signature = LYSDKLayoutTool.f(
                        newFormBody,
                        appId,
                        "v3",
                        BaseConstance.SDK_VERSION,
                        noCode,
                        timeStamp
                    )
                    builder.post(newFormBody.toRequestBody(mediaType))
                }
                "GET" -> {
                    // GET and DELETE are signed with a null body, and the builder keeps their URL
                    // and query as they were.
                    signature = LYSDKLayoutTool.f(
                        null,
                        appId,
                        "v3",
                        BaseConstance.SDK_VERSION,
                        noCode,
                        timeStamp
                    )
                    builder.get()
                }
                "PATCH" -> {
                    // PATCH follows the same path as POST: form fields become the encoded body,
                    // which is then signed.
                    val body = chain.request().body as FormBody
                    var kvBody = createNewBody(body)
                    val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
                    signature = LYSDKLayoutTool.f(
                        kvBody,
                        appId,
                        "v3",
                        BaseConstance.SDK_VERSION,
                        noCode,
                        timeStamp
                    )
                    builder.patch(kvBody.toRequestBody(mediaType))
                }
                "DELETE" -> {
                    signature = LYSDKLayoutTool.f(
                        null,
                        appId,
                        "v3",
                        BaseConstance.SDK_VERSION,
                        noCode,
                        timeStamp
                    )
                    builder.delete()
                }
                else -> return chain.proceed(chain.request())
            }
            // report reads the original request, so it records the plain form fields, not the
            // transformed body.
            report(chain.request())
            // The signature header is added only after the method branch has set the final body.
            val newBuilder = builder.addHeader("X-AC-SIGN", signature).build()
            val proceed = chain.proceed(newBuilder)
            // Logs the final header set with a true flag, which marks the signed path.
            BaseConstance.loggerManager?.showLoggerHttp(
                newBuilder.headers.toString(),
                chain,
                proceed,
                true
            )
            return proceed
        } else {
            val proceed = chain.proceed(chain.request())
            BaseConstance.loggerManager?.showLoggerHttp("", chain, proceed, false)
            return proceed
        }
    }

    /**
     * 整理POST参数
     * @return 序列化后的数据
     */
    @Throws(IOException::class)
    private fun createNewBody(formBody: FormBody): String {
        // A repeated form field name keeps only its last value, because put overwrites the earlier
        // one.
        val jsonObject = JSONObject()
        for (i in 0 until formBody.size) {
            jsonObject.put(formBody.name(i), formBody.value(i))
        }
        BaseConstance.loggerManager?.showLoggerI("接口请求参数========>$jsonObject")
        BaseConstance.loggerManager?.showLoggerI("imei:" + LYSDKUtils.imei)
        // Converts the JSON text to UTF-8 bytes, passes them to LYSDKLayoutTool.e, and URL-encodes
        // the result as UTF-8.
        return URLEncoder.encode(
            LYSDKLayoutTool.e(jsonObject.toString().toByteArray(Charsets.UTF_8)),
            "UTF-8"
        )
    }

    /**
     * 对接口请求时缓存查询
     */
    private fun report(request: Request) {
        // Any exception, such as a URL shorter than the base URL, is caught and printed, so
        // reporting does not stop the request.
        try {
            val httpUrl = request.url
            // The key is the part after the base URL, starting at baseUrl.length - 1. E.g. with a
            // 10-character base ending in '/', followed by a/b?x=1, the substring runs from index
            // 9 to the '?' at 13, giving "/a/b".
            val url = if (httpUrl.toString().contains("?")) {
                httpUrl.toString()
                    .substring(
                        baseUrl.length - 1, httpUrl.toString()
                            .indexOf("?")
                    )
            } else {
                httpUrl.toString().substring(baseUrl.length - 1)
            }
            val jsonObject = JSONObject()
            val method = request.method
            // POST and PATCH take parameters from the form body; other methods map each query name
            // to its list of values.
            if (method == "POST" || method == "PATCH") {
                val body = request.body as FormBody
                for (i in 0 until body.size) {
                    jsonObject.put(body.name(i), body.value(i))
                }
            } else {
                for (name in httpUrl.queryParameterNames) {
                    jsonObject.put(name, httpUrl.queryParameterValues(name))
                }
            }
            val localRecordMap = HashMap<String, String>()
            // The full URL, query included, and the parameter JSON are saved together under the
            // path key.
            localRecordMap["url"] = httpUrl.toString()
            localRecordMap["param"] = jsonObject.toString()
            AppPrefsUtils.putMap(url, localRecordMap)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
