package com.obrelin.stub

import java.security.SecureRandom
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stands in for the account server's user-center endpoints (com.obrelin.model.center.network.CenterApi), registered
 * on an [AccountServer] by [centerRoutes]. The accounts live in memory in [CenterAccounts], found by the access token
 * the client sends (accessToken / access_token). SMS and mail codes are printed on System.out and kept per purpose and
 * address; a bind needs the code sent for it, a new phone or mail replaces a bound one only after the old one was
 * verified with its code, and a password is replaced only after the old one was checked. Devices are those the token
 * was used from (X-AC-DEVICE-* headers). Errnos: 200 ok, 301 wrong password, 302 already in use, 305 bad input,
 * 306 wrong code, 309 bad token, 1103 no password set yet.
 */
class CenterAccounts {
    class Account(val uid: String, var password: String?, var email: String? = null, var phone: String? = null) {
        var money = 0
        var realName: String? = null
        var idCard: String? = null
        var transferCode: String? = null
        val orders = mutableListOf<JSONObject>()
        val links = mutableListOf<JSONObject>()
        val devices = LinkedHashMap<String, JSONObject>()
        internal var oldPhoneVerified = false
        internal var oldMailVerified = false
        internal var passwordChecked = false
    }

    internal class Fail(val errno: Int, msg: String) : RuntimeException(msg)

    private val random = SecureRandom()
    private val byToken = HashMap<String, Account>()
    private val codes = HashMap<String, String>()

    @Synchronized
    fun add(token: String, uid: String, password: String? = null, email: String? = null, phone: String? = null): Account =
        Account(uid, password, email, phone).also { byToken[token] = it }

    /** The last code sent for this purpose (BIND_PHONE, UNBIND_EMAIL, …) to a phone number or address. */
    @Synchronized
    fun codeFor(purpose: String, address: String): String? = codes["$purpose:$address"]

    @Synchronized
    internal fun account(token: String?): Account = byToken[token.orEmpty()] ?: throw Fail(309, "invalid access token")

    @Synchronized
    internal fun send(purpose: String, address: String, kind: String): String {
        val code = (1..6).map { random.nextInt(10) }.joinToString("")
        codes["$purpose:$address"] = code
        outbox.Outbox.send(kind, address, code)
        return code
    }

    /** Checks a sent code and uses it up. */
    @Synchronized
    internal fun check(purpose: String, address: String, code: String?) {
        if (code.isNullOrEmpty() || codes["$purpose:$address"] != code) throw Fail(306, "wrong verification code")
        codes.remove("$purpose:$address")
    }

    @Synchronized
    internal fun inUse(phone: String? = null, email: String? = null) =
        byToken.values.any { (phone != null && it.phone == phone) || (email != null && it.email.equals(email, true)) }

    @Synchronized
    internal fun byPhone(phone: String) = byToken.values.find { it.phone == phone }

    internal fun transferCode() = (1..8).map { random.nextInt(10) }.joinToString("")
}

fun AccountServer.centerRoutes(accounts: CenterAccounts = CenterAccounts()): CenterAccounts {
    fun AccountServer.Call.arg(name: String): String? = if (params.has(name)) params.optString(name) else query[name]
    fun AccountServer.Call.user(): CenterAccounts.Account {
        val a = accounts.account(arg("accessToken") ?: arg("access_token"))
        headers.getFirst("X-AC-DEVICE-ID")?.let { id ->
            a.devices[id] = JSONObject().put("deviceId", id).put("uid", a.uid).put("deviceName", headers.getFirst("X-AC-DEVICE-NAME"))
                .put("sysVersion", headers.getFirst("X-AC-SYS-VER")).put("lastActiveTime", System.currentTimeMillis() / 1000)
        }
        return a
    }
    fun on(method: String, path: String, handler: (AccountServer.Call) -> Any?) = route(method, path) { call ->
        try {
            AccountServer.Reply(200, "ok", handler(call))
        } catch (e: CenterAccounts.Fail) {
            AccountServer.Reply(e.errno, e.message.orEmpty())
        }
    }
    fun bindState(a: CenterAccounts.Account) = JSONObject().put("bindEmail", if (a.email != null) 1 else 0).put("bindMobile", if (a.phone != null) 1 else 0)

    on("GET", "/account-center/home") { c -> c.user().let { bindState(it).put("money", it.money.toString()) } }
    on("GET", "/account-center/security-home") { c -> bindState(c.user()) }
    on("GET", "/account-center/mobile") { c -> c.user().phone.orEmpty() }
    on("GET", "/account-center/email") { c -> c.user().email.orEmpty() }
    on("GET", "/account-center/real-name") { c ->
        c.user().let { JSONObject().put("verify", if (it.realName != null) 1 else 0).put("realname", it.realName.orEmpty()).put("idcard", it.idCard.orEmpty()) }
    }
    on("GET", "/account-center/orders") { c ->
        val a = c.user()
        a.orders.forEach { o -> on("GET", "/account-center/orders/" + o.getString("outTradeNo")) { o } }
        JSONArray(a.orders)
    }
    on("GET", "/device/list") { c ->
        JSONArray(c.user().devices.values.toList().takeLast(c.arg("limit")?.toIntOrNull() ?: 10))
    }
    on("GET", "/account-center/is-password-reset") { c ->
        if (c.user().password == null) throw CenterAccounts.Fail(1103, "no password set yet") else JSONObject()
    }
    on("POST", "/account-center/verification-password") { c ->
        val a = c.user()
        if (a.password == null || a.password != c.arg("password")) throw CenterAccounts.Fail(301, "wrong password")
        a.passwordChecked = true
        JSONObject()
    }
    on("POST", "/account-center/password") { c ->
        val a = c.user()
        val password = c.arg("password").orEmpty()
        if (a.password != null && !a.passwordChecked) throw CenterAccounts.Fail(301, "old password not checked")
        if (password.length < 6) throw CenterAccounts.Fail(305, "password too short")
        a.password = password
        a.passwordChecked = false
        JSONObject()
    }
    on("GET", "/channel/links") { c -> JSONArray(c.user().links) }
    on("POST", "/channel/link") { c ->
        val a = c.user()
        val channel = c.arg("channel").orEmpty()
        if (channel.isEmpty() || c.arg("login_info").isNullOrEmpty()) throw CenterAccounts.Fail(305, "channel and login_info needed")
        if (a.links.any { it.getString("channel") == channel }) throw CenterAccounts.Fail(302, "$channel already linked")
        a.links.add(JSONObject().put("channel", channel).put("channelUid", c.arg("login_info")))
        JSONObject()
    }
    on("POST", "/account/code/sms") { c ->
        val a = c.user()
        val phone = c.arg("phone").orEmpty()
        val purpose = c.arg("purpose").orEmpty()
        when (purpose) {
            "BIND_PHONE" -> if (accounts.inUse(phone = phone)) throw CenterAccounts.Fail(302, "phone already in use")
            "UNBIND_PHONE" -> if (a.phone != phone) throw CenterAccounts.Fail(305, "not the bound phone")
            else -> throw CenterAccounts.Fail(305, "bad purpose")
        }
        if (phone.length < 6) throw CenterAccounts.Fail(305, "bad phone number")
        accounts.send(purpose, phone, "SMS")
        JSONObject()
    }
    on("DELETE", "/account/code/sms") { c ->
        val phone = c.arg("phone").orEmpty()
        accounts.check(c.arg("purpose").orEmpty(), phone, c.arg("code"))
        accounts.byPhone(phone)?.oldPhoneVerified = true
        JSONObject()
    }
    on("POST", "/account/phone") { c ->
        val a = c.user()
        val phone = c.arg("phone").orEmpty()
        if (a.phone != null && !a.oldPhoneVerified) throw CenterAccounts.Fail(305, "verify the bound phone first")
        accounts.check("BIND_PHONE", phone, c.arg("code"))
        a.phone = phone
        a.oldPhoneVerified = false
        JSONObject()
    }
    on("POST", "/account/code/email") { c ->
        val a = c.user()
        val email = c.arg("email").orEmpty()
        val purpose = c.arg("purpose").orEmpty()
        when (purpose) {
            "BIND_EMAIL" -> if (accounts.inUse(email = email)) throw CenterAccounts.Fail(302, "email already in use")
            "UNBIND_EMAIL" -> if (!a.email.equals(email, true)) throw CenterAccounts.Fail(305, "not the bound email")
            else -> throw CenterAccounts.Fail(305, "bad purpose")
        }
        if (!email.contains("@")) throw CenterAccounts.Fail(305, "bad email")
        accounts.send(purpose, email, "mail")
        JSONObject()
    }
    on("DELETE", "/account/code/email") { c ->
        val a = c.user()
        accounts.check(c.arg("purpose").orEmpty(), c.arg("email").orEmpty(), c.arg("code"))
        a.oldMailVerified = true
        JSONObject()
    }
    on("POST", "/account/email") { c ->
        val a = c.user()
        val email = c.arg("email").orEmpty()
        if (a.email != null && !a.oldMailVerified) throw CenterAccounts.Fail(305, "verify the bound email first")
        accounts.check("BIND_EMAIL", email, c.arg("code"))
        a.email = email
        a.oldMailVerified = false
        JSONObject()
    }
    on("POST", "/account/transfer-code/get") { c ->
        val a = c.user()
        val code = a.transferCode ?: accounts.transferCode().also { a.transferCode = it }
        JSONObject().put("transferId", a.uid).put("code", code)
    }
    return accounts
}
