package quadaRex

import com.talletra.sdk.common.innerCall.HttpCallback
import com.talletra.sdk.common.innerCall.HttpCodeCallback
import java.net.HttpURLConnection
import java.net.Proxy
import java.net.URL
import java.net.URLEncoder
import org.json.JSONObject

/**
 * HTTP transport of the channel layer, the same requests as the pay module's melvato.valnotro_2:
 * no proxy, 15 s time-outs, JSON bodies. Envelope calls answer {code, data, message}: code 0
 * gives data to onSuccess, any other code fails with the message; the raw calls hand on the body.
 */
object sydaTec_2 {

    /** POST of a map as JSON, envelope read. */
    fun sydaTec(url: String, params: Any, httpCallback: HttpCallback) {
        sydaTec(url, JSONObject(params as Map<*, *>), httpCallback)
    }

    /** POST of JSON, envelope read. */
    fun sydaTec(url: String, params: JSONObject, httpCallback: HttpCallback) {
        sydaTec(url, params, object : HttpCodeCallback {
            override fun onSuccess(result: String) = httpCallback.onSuccess(result)
            override fun onFail(code: Int, throwable: Throwable) = httpCallback.onFail(throwable)
        })
    }

    /** GET with the map as query, envelope read. */
    fun sydaTec(url: String, params: Map<String, String>, httpCallback: HttpCallback) {
        try {
            envelope(request(url + query(params), null), httpCallback::onSuccess) { _, t -> httpCallback.onFail(t) }
        } catch (e: Exception) {
            httpCallback.onFail(e)
        }
    }

    /** POST of JSON, envelope read, failures with the server's code. */
    fun sydaTec(url: String, params: JSONObject, httpCallback: HttpCodeCallback) {
        try {
            envelope(request(url, params.toString()), httpCallback::onSuccess, httpCallback::onFail)
        } catch (e: Exception) {
            httpCallback.onFail(18209, e)
        }
    }

    /** GET with the map as query, raw body. */
    fun quadaRex(url: String, params: Map<String, String>, httpCallback: HttpCallback) {
        try {
            httpCallback.onSuccess(request(url + query(params), null))
        } catch (e: Exception) {
            httpCallback.onFail(e)
        }
    }

    /** POST of a map as JSON, raw body. */
    fun lorvaTia(url: String, params: Map<String, String>, httpCallback: HttpCallback) {
        try {
            httpCallback.onSuccess(request(url, JSONObject(params as Map<*, *>).toString()))
        } catch (e: Exception) {
            httpCallback.onFail(e)
        }
    }

    private fun query(params: Map<String, String>) =
        params.entries.joinToString("&", "?") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }

    /** Sends a GET (body null) or a JSON POST and returns the body; a status other than 200 throws. */
    private fun request(url: String, body: String?): String {
        val conn = URL(url).openConnection(Proxy.NO_PROXY) as HttpURLConnection
        try {
            conn.connectTimeout = 15000
            conn.readTimeout = 15000
            if (body != null) {
                conn.requestMethod = "POST"
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
                conn.setRequestProperty("accept", "application/json")
                conn.outputStream.use { it.write(body.toByteArray()) }
            }
            if (conn.responseCode != HttpURLConnection.HTTP_OK) {
                throw IllegalStateException("server error ${conn.responseCode}")
            }
            return conn.inputStream.use { String(it.readBytes()) }
        } finally {
            conn.disconnect()
        }
    }

    private fun envelope(result: String, onSuccess: (String) -> Unit, onFail: (Int, Throwable) -> Unit) {
        val json = JSONObject(result)
        when (val code = json.optInt("code", -1)) {
            0 -> onSuccess(json.optString("data"))
            -1 -> onFail(18204, Throwable("server error"))
            else -> onFail(code, Throwable(json.optString("message").ifBlank { "param error" }))
        }
    }
}
