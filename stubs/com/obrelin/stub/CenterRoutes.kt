package com.obrelin.stub

import org.json.JSONArray
import org.json.JSONObject

/**
 * Stands in for the account server's user-center endpoints (com.obrelin.model.center.network.CenterApi), registered
 * by [AccountStore] on the same in-memory accounts as the login endpoints; the account is the one the access token
 * (accessToken / access_token) was issued to. SMS and mail codes are those of [AccountStore.send] (kept per purpose
 * and address); a bind needs the code sent for it, a new phone or mail replaces a bound one only after the old one was
 * verified with its code (the phone routes /account/code/sms and /account/phone are the login's, see AccountStore.kt),
 * and a password is replaced only after the old one was checked. Devices are those the token was used from
 * (X-AC-DEVICE-* headers). A linked channel also lets that sign-in log in ([AccountStore.link]). Errnos: 200 ok,
 * 301 wrong password, 302 already in use, 305 bad input, 306 wrong code (the center takes 307 as "log out"),
 * 309 bad token, 1103 no password set yet.
 */
internal fun AccountStore.centerRoutes() {
    fun AccountServer.Call.user(): AccountStore.Account {
        val a = account(arg("accessToken") ?: arg("access_token"))
        headers.getFirst("X-AC-DEVICE-ID")?.let { id ->
            a.devices[id] = JSONObject().put("deviceId", id).put("uid", a.uid).put("deviceName", headers.getFirst("X-AC-DEVICE-NAME"))
                .put("sysVersion", headers.getFirst("X-AC-SYS-VER")).put("lastActiveTime", System.currentTimeMillis() / 1000)
        }
        return a
    }
    fun bindState(a: AccountStore.Account) = JSONObject().put("bindEmail", if (a.email != null) 1 else 0).put("bindMobile", if (a.phone != null) 1 else 0)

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
        if (c.user().password == null) fail(1103, "no password set yet") else JSONObject()
    }
    on("POST", "/account-center/verification-password") { c ->
        val a = c.user()
        if (a.password == null || a.password != c.arg("password")) fail(301, "wrong password")
        a.passwordChecked = true
        JSONObject()
    }
    on("POST", "/account-center/password") { c ->
        val a = c.user()
        if (a.password != null && !a.passwordChecked) fail(301, "old password not checked")
        a.password = password(c.arg("password"))
        a.passwordChecked = false
        JSONObject()
    }
    on("GET", "/channel/links") { c ->
        val a = c.user()
        JSONArray(links.filterValues { it === a }.keys.map { JSONObject().put("channel", it.substringBefore(":")).put("channelUid", it.substringAfter(":")) })
    }
    on("POST", "/channel/link") { c ->
        val a = c.user()
        val channel = c.need("channel")
        if (links.any { it.value === a && it.key.startsWith("$channel:") }) fail(302, "$channel already linked")
        link(channel, c.need("login_info"), a)
        JSONObject()
    }
    on("DELETE", "/account/code/sms") { c ->
        val phone = c.need("phone")
        checkBind(c.need("purpose"), phone, c.arg("code"))
        find(phone)?.oldPhoneVerified = true
        JSONObject()
    }
    on("POST", "/account/code/email") { c ->
        val a = c.user()
        val email = mail(c.need("email"))
        val purpose = c.need("purpose")
        when (purpose) {
            "BIND_EMAIL" -> free(email, a)
            "UNBIND_EMAIL" -> if (!a.email.equals(email, true)) fail(305, "not the bound email")
            else -> fail(305, "unknown purpose $purpose")
        }
        send(purpose, email, "mail")
    }
    on("DELETE", "/account/code/email") { c ->
        val a = c.user()
        checkBind(c.need("purpose"), c.need("email"), c.arg("code"))
        a.oldMailVerified = true
        JSONObject()
    }
    on("POST", "/account/email") { c ->
        val a = c.user()
        val email = free(mail(c.need("email")), a)
        if (a.email != null && !a.oldMailVerified) fail(305, "verify the bound email first")
        checkBind("BIND_EMAIL", email, c.arg("code"))
        a.email = email
        a.oldMailVerified = false
        JSONObject()
    }
    on("POST", "/account/transfer-code/get") { c ->
        val a = c.user()
        val code = a.transferCode ?: (10000000 + random.nextInt(90000000)).toString().also { a.transferCode = it }
        JSONObject().put("transferId", a.uid).put("code", code)
    }
}
