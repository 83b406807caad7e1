/*
 * Runs an HTTP server that starts in the constructor and sends each request to a handler found by
 * its "METHOD path" key. The handler gets a JSONObject of arguments: the JSON body for POST, the
 * decoded query string for other methods. A Fail thrown by a handler becomes a reply with its code
 * and message that is still sent as HTTP 200, and a key with no handler gets an empty 404. A game
 * must be registered with app before /auth accepts it, and the player routes find their player by
 * the session that /auth returns. The played seconds go back to zero when the local date changes.
 */
package com.talletra.stub

import com.obrelin.stub.AccountStore
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.Period
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

/**
 * Stands in for the union channel server (com.talletra BASE_URL, utils.environment()): 127.0.0.1, free port, JSON
 * in, envelope {code, data, message} out (code 0 = ok). The SDK session given at /auth is checked against the
 * account-server stand-in's [accounts]; the real name given at /addiction/verify is kept on that account, so the
 * login SDK sees it too. Birth dates, play time and orders are kept here. Games are set up with [app].
 */
class ChannelServer(private val accounts: AccountStore, port: Int = 0) : AutoCloseable {
    class Player(val account: AccountStore.Account, val appId: String, val openId: String) {
        var birth: LocalDate? = null
        var playDay: LocalDate? = null
        var played = 0
    }
    class Order(val unionOrderId: String, val params: JSONObject) { var reported = false }
    /** Play-time rules of /addiction/duration, in seconds; ban window as HH:mm (server's time zone). */
    class Limits(var workday: Int = 5400, var holiday: Int = 10800, var banStart: String = "22:00",
                 var banEnd: String = "08:00", var interval: Int = 60, var tips: Int = 300)

    private class Fail(val code: Int, message: String) : RuntimeException(message)

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val apps = ConcurrentHashMap<String, JSONObject>()
    private val routes = HashMap<String, (HttpExchange) -> Unit>()
    /** Channel session -> player. */
    val players = ConcurrentHashMap<String, Player>()
    val orders = ConcurrentHashMap<String, Order>()
    val limits = Limits()
    @Volatile var holidayToday = LocalDate.now().dayOfWeek.let { it == DayOfWeek.SATURDAY || it == DayOfWeek.SUNDAY }

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    /** The configuration /config/init answers for [appId]; more keys may be put into the object it returns. */
    fun app(appId: String, verifyMode: Int = 0, verifyLimitLevel: Int = 0, durationLimitLevel: Int = 0, payWeixinAppId: String = ""): JSONObject =
        JSONObject().put("verifyMode", verifyMode).put("verifyLimitLevel", verifyLimitLevel)
            .put("durationLimitLevel", durationLimitLevel).put("payWeixinAppId", payWeixinAppId).also { apps[appId] = it }

    init {
        route("GET /config/init") { a -> apps[a.optString("appId")] ?: throw Fail(40004, "unknown app") }
        route("POST /auth") { a ->
            val appId = a.optString("appId")
            if (!apps.containsKey(appId)) throw Fail(40004, "unknown app")
            val sdkSession = runCatching { JSONObject(a.optString("channelAuthInfo")).optString("session") }.getOrDefault("")
            val account = accounts.bySession(sdkSession) ?: throw Fail(40101, "invalid channel session")
            val session = UUID.randomUUID().toString().replace("-", "")
            val player = Player(account, appId, sha1("$appId:${account.uid}"))
            players[session] = player
            JSONObject().put("session", session).put("openid", player.openId).put("channelUid", account.uid)
        }
        route("GET /auth/info") { a ->
            val p = player(a)
            val verified = synchronized(accounts) { p.account.idCard != null }
            JSONObject().put("verify", verified).put("addictionStatus", if (verified && age(p) >= 18) 1 else 0)
        }
        route("POST /addiction/verify") { a ->
            val p = player(a)
            val name = a.optString("name").trim()
            val id = a.optString("identify").trim().uppercase()
            if (name.length < 2 || !idCard(id)) throw Fail(500202, "name or ID number is not valid")
            synchronized(accounts) { p.account.realName = name; p.account.idCard = id }
            JSONObject()
        }
        // Result of the verification order: raw {code} (0 verified, 500201 none given)
        route("GET /addiction/verify", raw = true) { a ->
            val verified = synchronized(accounts) { player(a).account.idCard != null }
            JSONObject().put("code", if (verified) 0 else 500201).put("message", if (verified) "" else "not verified")
        }
        route("POST /addiction/birth") { a ->
            val p = player(a)
            val birth = runCatching { LocalDate.parse(a.optString("birth")) }.getOrNull()
            if (birth == null || birth.isAfter(LocalDate.now())) throw Fail(40002, "birth date is not valid")
            p.birth = birth
            JSONObject().put("verify", true).put("age", age(p))
        }
        route("GET /addiction/duration") { a ->
            val p = today(player(a))
            val daily = if (holidayToday) limits.holiday else limits.workday
            JSONObject().put("remain", (daily - p.played).coerceAtLeast(0)).put("serverTime", now())
                .put("isHoliday", if (holidayToday) 1 else 0).put("interval", limits.interval)
                .put("banStart", limits.banStart).put("banEnd", limits.banEnd).put("tips", limits.tips)
        }
        route("POST /addiction/duration") { a ->
            val p = today(player(a))
            val remain = a.optString("remain").toIntOrNull() ?: throw Fail(40002, "remain is missing")
            p.played = p.played.coerceAtLeast((if (holidayToday) limits.holiday else limits.workday) - remain)
            JSONObject().put("serverTime", now())
        }
        route("POST /order/report") { a ->
            player(a)
            listOf("appOrderId", "productId", "amount").forEach { if (a.optString(it).isBlank()) throw Fail(40002, "$it is missing") }
            val order = Order("U" + UUID.randomUUID().toString().replace("-", "").take(16), a)
            orders[order.unionOrderId] = order
            JSONObject().put("unionOrderId", order.unionOrderId).put("appOrderId", a.optString("appOrderId"))
        }
        route("POST /order/report/success") { a ->
            player(a)
            val order = orders[a.optString("unionOrderId")] ?: throw Fail(40404, "no such order")
            order.reported = true
            JSONObject().put("unionOrderId", order.unionOrderId)
        }
        server.createContext("/") { ex ->
            try { routes["${ex.requestMethod} ${ex.requestURI.path}"]?.invoke(ex) ?: send(ex, 404, "") } finally { ex.close() }
        }
        server.start()
    }

    override fun close() = server.stop(0)

    private fun route(key: String, raw: Boolean = false, handler: (JSONObject) -> JSONObject) {
        routes[key] = { ex -> answer(ex, raw, handler) }
    }

    private fun answer(ex: HttpExchange, raw: Boolean, handler: (JSONObject) -> JSONObject) {
        val args = if (ex.requestMethod == "POST") JSONObject(ex.requestBody.readBytes().toString(Charsets.UTF_8).ifBlank { "{}" })
        else JSONObject().also { q ->
            ex.requestURI.rawQuery.orEmpty().split("&").filter { it.isNotEmpty() }.forEach {
                q.put(URLDecoder.decode(it.substringBefore("="), "UTF-8"), URLDecoder.decode(it.substringAfter("=", ""), "UTF-8"))
            }
        }
        val body = try {
            handler(args).let { if (raw) it else JSONObject().put("code", 0).put("data", it).put("message", "success") }
        } catch (e: Fail) {
            JSONObject().put("code", e.code).put("message", e.message)
        }
        send(ex, 200, body.toString())
    }

    private fun send(ex: HttpExchange, status: Int, body: String) {
        val bytes = body.toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.write(bytes)
    }

    private fun player(a: JSONObject) = players[a.optString("session")] ?: throw Fail(40101, "invalid session")

    private fun today(p: Player) = p.apply { if (playDay != LocalDate.now()) { playDay = LocalDate.now(); played = 0 } }

    /** Age from the birth date given at /addiction/birth, else from the ID card number. */
    private fun age(p: Player): Int {
        val birth = p.birth ?: synchronized(accounts) { p.account.idCard }?.let { LocalDate.parse(it.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE) } ?: return 0
        return Period.between(birth, LocalDate.now()).years
    }

    private fun now() = (System.currentTimeMillis() / 1000).toInt()

    private fun sha1(s: String) = MessageDigest.getInstance("SHA-1").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

    /** GB 11643 ID card number: 17 digits, a check character, a real birth date. */
    private fun idCard(id: String): Boolean {
        if (!id.matches(Regex("\\d{17}[\\dX]"))) return false
        val sum = id.take(17).mapIndexed { i, c -> (c - '0') * (1 shl (17 - i)) % 11 }.sum()
        if ("10X98765432"[sum % 11] != id[17]) return false
        return runCatching { LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE) }.isSuccess
    }
}
