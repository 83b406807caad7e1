package com.obrelin.stub

import com.obrelin.wb.util.LYSDKLayoutTool
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

/**
 * Stands in for the account server (ProviderConstant.BASE_URL): the signed, encoded transport of
 * BaseHeadInterceptor / BaseRepository. Listens on 127.0.0.1 (port 0 = ephemeral), checks X-AC-SIGN
 * with LYSDKLayoutTool.f, decodes POST/PATCH bodies with LYSDKLayoutTool.d and answers
 * {res, len} = LYSDKLayoutTool.e of {errno, errinfo, data} (a Reply with raw is sent as it stands).
 * The login and user-center endpoints are served by [accounts] (AccountStore.kt, CenterRoutes.kt); more are added
 * with route().
 */
class AccountServer(port: Int = 0) {
    class Call(val method: String, val path: String, val query: Map<String, String>, val headers: Headers, val params: JSONObject) {
        /** A form field (POST/PATCH) or query parameter (GET); null when not sent. */
        fun arg(name: String): String? = if (params.has(name)) params.optString(name) else query[name]
    }
    class Reply(val errno: Int, val errinfo: String = "", val data: Any? = null, val raw: JSONObject? = null)

    private val routes = ConcurrentHashMap<String, (Call) -> Reply>()
    val calls = CopyOnWriteArrayList<Call>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    val accounts = AccountStore(this)

    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    fun route(method: String, path: String, handler: (Call) -> Reply): AccountServer {
        routes["$method $path"] = handler
        return this
    }

    fun start(): AccountServer {
        server.createContext("/") { ex -> try { handle(ex) } finally { ex.close() } }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun handle(ex: HttpExchange) {
        val method = ex.requestMethod
        val raw = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val h = ex.requestHeaders
        val signed = if (method == "POST" || method == "PATCH") raw else null
        val sign = LYSDKLayoutTool.f(signed, h.getFirst("X-AC-APP-ID"), h.getFirst("X-AC-API-VER"),
            h.getFirst("X-AC-SDK-VER"), h.getFirst("X-AC-NONCE"), h.getFirst("X-AC-TIMESTAMP"))
        if (h.getFirst("X-AC-SIGN") != sign) return send(ex, 401, "")
        val params = if (signed.isNullOrEmpty()) JSONObject()
        else JSONObject(LYSDKLayoutTool.d(URLDecoder.decode(signed, "UTF-8"), 0))
        val query = ex.requestURI.rawQuery.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
        }
        val call = Call(method, ex.requestURI.path, query, h, params)
        calls.add(call)
        val handler = routes["$method ${call.path}"] ?: return send(ex, 404, "")
        val reply = handler(call)
        if (reply.raw != null) return send(ex, 200, reply.raw.toString())
        val plain = JSONObject().put("errno", reply.errno).put("errinfo", reply.errinfo)
            .put("data", reply.data ?: JSONObject.NULL).toString().toByteArray(Charsets.UTF_8)
        send(ex, 200, JSONObject().put("res", LYSDKLayoutTool.e(plain)).put("len", plain.size.toString()).toString())
    }

    private fun send(ex: HttpExchange, status: Int, body: String) {
        val bytes = body.toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.write(bytes)
    }
}
