/*
 * Sends payment-framework HTTP requests over HttpURLConnection with no proxy and reports each
 * outcome through a ForeignPayHttpCallback, blocking the calling thread until the exchange ends.
 * valnotro and dalnotra send GET requests with the params in the query string, while melvato and
 * pay_core5 POST the params as a JSON body. valnotro and melvato read a JSON envelope: a "code" of
 * 0 sends "data" to onSuccess, and any other code goes to onFail. dalnotra and pay_core5 pass the
 * raw body to onSuccess without parsing it. Failures are logged through DataReportUtils before
 * onFail is called.
 */
package melvato

import android.text.TextUtils

import com.obrelin.payframework.call.ForeignPayHttpCallback
import com.obrelin.payframework.utils.DataReportUtils

import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.Proxy
import java.net.URL

import org.json.JSONObject

object valnotro_2 {
    /**
     * Wraps a text message in a Throwable, because onFail takes an error object rather than a
     * string.
     */
    fun valnotro(message: String?) = Throwable(message)

    /**
     * GET request whose body must be a JSON envelope with "code", "data" and "message"; the
     * callback gets "data" on code 0 and otherwise an error code with a Throwable.
     */
    fun valnotro(url: String, params: Map<String, String>, httpCallback: ForeignPayHttpCallback) {
        var result = ""
        try {
            val buffer = StringBuffer()
            // The "?" is added even when params is empty. For url "u" and params {a=1, b=2} the
            // loop builds "u?a=1&b=2", with keys and values appended unencoded.
            buffer.append("$url?")
            for (i in 0 until params.keys.size) {
                // Keys come out in the map's own iteration order, and the array is rebuilt on
                // every pass.
                val key = params.keys.toTypedArray()[i]
                if (i == 0) {
                    buffer.append("$key=${params[key]}")
                } else {
                    buffer.append("&$key=${params[key]}")
                }
            }
            val httpURL = URL(buffer.toString())
            val conn = httpURL.openConnection(Proxy.NO_PROXY) as HttpURLConnection
            conn.requestMethod = "GET"
            conn.connectTimeout = 15000
            conn.readTimeout = 15000
            conn.connect()
            // On any status other than 200 the body is not read, so result stays empty and parsing
            // it below fails into the catch block.
            if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                val inputStream = conn.inputStream
                try {
                    val bos = ByteArrayOutputStream()
                    val buffer = ByteArray(1024)
                    var len: Int
                    while (inputStream.read(buffer).also { len = it } != -1) {
                        bos.write(buffer, 0, len)
                    }
                    // Decodes the bytes with the platform default charset.
                    result = bos.toString()
                    bos.close()
                } finally {
                    inputStream.close()
                    // Closing in finally releases the stream and connection even when a read
                    // throws.
                    conn.disconnect()
                }
            }
            conn.disconnect()
            val responseJson = JSONObject(result)
            // A missing or non-numeric "code" becomes -1 and is reported as server error 18204.
            val code = responseJson.optInt("code", -1)
            if (code != -1) {
                if (code == 0) {
                    val data = responseJson.optString("data")
                    httpCallback.onSuccess(data)
                } else {
                    val message = responseJson.optString("message")
                    DataReportUtils.addNetError(url, params.toString(), result, message)
                    // The server's own code goes to onFail, and a blank message is replaced by
                    // "param error".
                    httpCallback.onFail(code, valnotro(if (message.isNullOrBlank()) "param error" else message))
                }
            } else {
                DataReportUtils.addNetError(url, params.toString(), result, "code == -1")
                httpCallback.onFail(18204, valnotro("server error"))
            }
        } catch (e: Exception) {
            DataReportUtils.addNetException(url, params.toString(), result, e)
            // Any exception, including timeouts and JSON parse errors, is reported as 18206
            // together with whatever body was read.
            httpCallback.onFail(18206, e)
        }
    }

    /**
     * POST counterpart of valnotro: params may hold any values, are sent as one JSON object, and
     * the reply is read as the same code/data/message envelope.
     */
    fun melvato(url: String, params: Map<String, Any?>, httpCallback: ForeignPayHttpCallback) {
        var bReader: BufferedReader? = null
        var conn: HttpURLConnection? = null
        try {
            val json = JSONObject(params).toString()
            val httpURL = URL(url)
            conn = httpURL.openConnection(Proxy.NO_PROXY) as HttpURLConnection
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.doInput = true
            conn.useCaches = false
            conn.setRequestProperty("Connection", "Keep-Alive")
            conn.setRequestProperty("Charset", "UTF-8")
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
            conn.setRequestProperty("accept", "application/json")
            // The JSON text of a map is at least "{}", so a body is written every time.
            if (!TextUtils.isEmpty(json)) {
                val bytes = json.toByteArray()
                // Content-Length counts the encoded bytes, not the characters, so multi-byte text
                // is measured correctly.
                conn.setRequestProperty("Content-Length", bytes.size.toString())
                val oStream = conn.outputStream
                oStream.write(bytes)
                oStream.flush()
                oStream.close()
            }
            // Returning here leaves bReader null, so the finally block only disconnects.
            if (conn.responseCode != 200) {
                // The body is never read on this path, so "no result" is logged in its place.
                DataReportUtils.addNetError(url, params.toString(), "no result", "conn.responseCode:${conn.responseCode}")
                httpCallback.onFail(18204, valnotro("server error"))
                return
            }
            bReader = BufferedReader(InputStreamReader(conn.inputStream))
            // Only the first line is parsed, so the server must return the whole envelope on a
            // single line.
            val str = bReader.readLine()
            val responseJson = JSONObject(str)
            val code = responseJson.optInt("code", -1)
            if (code != -1) {
                if (code == 0) {
                    val data = responseJson.optString("data")
                    httpCallback.onSuccess(data)
                } else {
                    val message = responseJson.optString("message")
                    DataReportUtils.addNetError(url, params.toString(), str, message)
                    // Uses the same fallback as the GET variant: a blank message becomes "param
                    // error".
                    httpCallback.onFail(code, if (message.isNotBlank()) valnotro(message) else valnotro("param error"))
                }
            } else {
                DataReportUtils.addNetError(url, params.toString(), str, "code == -1")
                httpCallback.onFail(18204, valnotro("server error"))
            }
        } catch (e: Exception) {
            DataReportUtils.addNetException(url, params.toString(), "no result", e)
            // Exceptions on this POST path use 18209, not the 18206 used by the GET variant.
            httpCallback.onFail(18209, e)
        }finally {
            // If close throws, onFail is called from here as well, even after onSuccess or onFail
            // has already run.
            if (bReader != null) {
                try {
                    bReader.close()
                } catch (e: IOException) {
                    DataReportUtils.addNetException(url, params.toString(), "no result", e)
                    httpCallback.onFail(18209, e)
                }
            }
            // conn is still null if the URL or openConnection threw, so the safe call skips
            // disconnecting.
            conn?.disconnect()
        }
    }

    /**
     * Same GET as valnotro, but the raw body goes to onSuccess unparsed; a non-200 status
     * delivers an empty string.
     */
    fun dalnotra(url: String, params: Map<String, String>, httpCallback: ForeignPayHttpCallback) {
        var result = ""
        try {
            val buffer = StringBuffer()
            buffer.append("$url?")
            for (i in 0 until params.keys.size) {
                val key = params.keys.toTypedArray()[i]
                if (i == 0) {
                    buffer.append("$key=${params[key]}")
                } else {
                    buffer.append("&$key=${params[key]}")
                }
            }
            val httpURL = URL(buffer.toString())
            val conn = httpURL.openConnection(Proxy.NO_PROXY) as HttpURLConnection
            conn.requestMethod = "GET"
            conn.connectTimeout = 15000
            conn.readTimeout = 15000
            conn.connect()
            // The streams are closed only on this path; a non-200 status skips straight to
            // disconnecting.
            if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                val inputStream = conn.inputStream
                val bos = ByteArrayOutputStream()
                val buffer = ByteArray(1024)
                var len: Int
                while (inputStream.read(buffer).also { len = it } != -1) {
                    bos.write(buffer, 0, len)
                }
                result = bos.toString()
                bos.close()
                inputStream.close()
            }
            conn.disconnect()
            httpCallback.onSuccess(result)
        } catch (e: Exception) {
            DataReportUtils.addNetException(url, params.toString(), result, e)
            // This path has no JSON parsing, so exceptions here come only from the URL, the
            // connection or the read.
            httpCallback.onFail(18209, e)
        }
    }

    /**
     * POST with string params like melvato, but the first line of the reply goes to onSuccess
     * unparsed, and only a non-200 status or an exception counts as failure.
     */
    fun pay_core5(url: String, params: Map<String, String>, httpCallback: ForeignPayHttpCallback) {
        var result = ""
        var bReader: BufferedReader? = null
        var conn: HttpURLConnection? = null
        try {
            val json = JSONObject(params).toString()
            val httpURL = URL(url)
            conn = httpURL.openConnection(Proxy.NO_PROXY) as HttpURLConnection
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.doInput = true
            conn.useCaches = false
            conn.setRequestProperty("Connection", "Keep-Alive")
            conn.setRequestProperty("Charset", "UTF-8")
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
            conn.setRequestProperty("accept", "application/json")
            if (!TextUtils.isEmpty(json)) {
                val bytes = json.toByteArray()
                conn.setRequestProperty("Content-Length", bytes.size.toString())
                val oStream = conn.outputStream
                oStream.write(bytes)
                oStream.flush()
                oStream.close()
            }
            // On a non-200 status only onFail is called.
            if (conn.responseCode != 200) {
                // result is still empty here because the body has not been read.
                DataReportUtils.addNetError(url, params.toString(), result, "conn.responseCode:${conn.responseCode}")
                httpCallback.onFail(18204, valnotro("server error"))
            } else {
                bReader = BufferedReader(InputStreamReader(conn.inputStream))
                // On an empty body readLine returns null, and assigning null to the non-null
                // result throws, which leads to onFail with 18209.
                result = bReader.readLine()
                httpCallback.onSuccess(result)
            }
        } catch (e: Exception) {
            DataReportUtils.addNetException(url, params.toString(), result, e)
            httpCallback.onFail(18209, e)
        }finally {
            if (bReader != null) {
                try {
                    bReader.close()
                } catch (e: IOException) {
                    DataReportUtils.addNetException(url, params.toString(), result, e)
                    // As in melvato, a failed close reports onFail even after onSuccess has been
                    // called.
                    httpCallback.onFail(18209, e)
                }
            }
            conn?.disconnect()
        }
    }
}
