package com.obrelin.stub

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.security.SecureRandom
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.Period
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream
import org.json.JSONObject

/**
 * Stands in for the account server's login service behind [AccountServer]: accounts, tokens, SMS/mail/image codes,
 * the client config, the language pack and play time, all kept in memory. Paths, methods and fields are those of
 * the client's Retrofit interface (com.obrelin.login.business.net.ly_ds_login2). The user center's endpoints work on
 * the same accounts ([centerRoutes], CenterRoutes.kt). A code that would go out by SMS or mail goes to the
 * Outbox stand-in and is kept for [codeFor]. Sign-in services (google, facebook, x, line, google_play, wx, pnvs) are not
 * rebuilt: their token logs in only when [link]ed to an account. Errnos: 200 ok, 300 no such account, 301 wrong
 * password, 302 already in use, 305 bad input, 307 wrong code, 308 code expired (306 for both on the routes the user
 * center calls: it takes 307/308 as "log out"), 309 bad token, 334 account pending deletion, 448 no real name yet,
 * 449 real name to be given again.
 */
class AccountStore(private val server: AccountServer) {
    class Account(var username: String?, var password: String?, var email: String?, var phone: String?, val uid: String) {
        var guestId: String? = null
        var upgraded = false
        var question: String? = null
        var answer: String? = null
        var transferCode: String? = null
        var realName: String? = null
        var idCard: String? = null
        var redoRealName = false
        /** Time (ms) the deletion was asked for; while set, logins answer 334. */
        var cancelTime: Long? = null
        var guestLeft = 3600L
        var playDay: LocalDate? = null
        var playedToday = 0L
        var money = 0
        val orders = mutableListOf<JSONObject>()
        /** The devices (X-AC-DEVICE-* headers) the user center was used from, by device id. */
        val devices = LinkedHashMap<String, JSONObject>()
        internal var oldPhoneVerified = false
        internal var oldMailVerified = false
        internal var passwordChecked = false
        val isGuest get() = guestId != null && !upgraded
        val age: Int
            get() = idCard?.let { Period.between(LocalDate.parse(it.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE), LocalDate.now()).years } ?: 0
    }

    internal class Fail(val errno: Int, msg: String) : RuntimeException(msg)

    internal val random = SecureRandom()
    private val accounts = mutableListOf<Account>()
    private val tokens = HashMap<String, Account>()
    private val sessions = HashMap<String, Account>()
    internal val links = HashMap<String, Account>()
    private val codes = HashMap<String, Pair<String, Long>>()
    private val images = HashMap<String, String>()

    /** RespModel JSON served by /v2/config (server_time is added to each reply). */
    @Volatile var config = JSONObject("""{"area":"","common_config":{"force_realname":0,"need_bind_phone":0,"time_limit_minor":0,"time_limit_guest":0}}""")
    /** LanguageConfigNew JSON served by /dict/client. */
    @Volatile var language = JSONObject("""{"version":1,"i18n":{"en":{},"jp":{},"xa":{},"zh":{},"zh_tw":{}}}""")

    /** Told each image code drawn (the start runner prints it, as a player reads the picture). */
    @Volatile var onImage: (String) -> Unit = {}

    fun setConfig(json: String) { config = JSONObject(json) }

    @Synchronized
    fun add(username: String? = null, password: String? = null, email: String? = null, phone: String? = null): Account =
        Account(username, password, email, phone, (100001 + accounts.size).toString()).also { accounts.add(it) }

    /** Lets a sign-in service's token (the identity the client sends for that type) log in to [account]. */
    @Synchronized
    fun link(type: String, identity: String, account: Account) { links["$type:$identity"] = account }

    /** The code sent for [purpose] (BIND_PHONE, SMS_LOGIN, …) by SMS or mail to a phone number or address, until used. */
    @Synchronized
    fun codeFor(purpose: String, address: String): String? = codes["$purpose:$address"]?.first

    /** Signs [account] in as a login does: a new access token for it. */
    @Synchronized
    fun tokenFor(account: Account): String = hex().also { tokens[it] = account }

    /** The code drawn in the image handed out with this verifyToken. */
    @Synchronized
    fun imageCodeFor(verifyToken: String): String? = images[verifyToken]

    /** The account an app session (the SDK session handed to the game at login) belongs to. */
    @Synchronized
    fun bySession(session: String): Account? = sessions[session]

    @Synchronized
    fun find(name: String): Account? = accounts.find { it.username == name || it.phone == name || it.email.equals(name, true) }

    internal fun on(method: String, path: String, handler: (AccountServer.Call) -> Any) = server.route(method, path) { call ->
        synchronized(this) {
            try {
                handler(call).let { it as? AccountServer.Reply ?: AccountServer.Reply(200, "success", it) }
            } catch (e: Fail) {
                AccountServer.Reply(e.errno, e.message ?: "")
            }
        }
    }

    init {
        val now = { System.currentTimeMillis() }

        // Init: key, config, server time, language pack
        on("GET", "/keys/v3") {
            // The key signs every later request (LYSDKLayoutTool.a loads it; the server checks X-AC-SIGN with it).
            val key = ByteArray(16).also(random::nextBytes)
            AccountServer.Reply(200, raw = JSONObject().put("res", Base64.getEncoder().encodeToString(key)).put("len", "16"))
        }
        on("GET", "/v2/config") { JSONObject(config.toString()).put("server_time", now() / 1000) }
        on("GET", "/server/ts") {
            AccountServer.Reply(200, raw = JSONObject().put("errno", 200).put("errinfo", "").put("data", JSONObject().put("ts", now())))
        }
        on("POST", "/dict/client") { language }

        // Log in and sessions
        on("POST", "/v2/oauth/token") { c ->
            val principal = c.arg("principal").orEmpty()
            val identity = c.arg("identity").orEmpty()
            when (val type = c.need("type")) {
                "user", "email" -> {
                    val a = (if (type == "email") byEmail(principal) else byName(principal)) ?: fail(300, "account does not exist")
                    if (a.password == null || a.password != identity) fail(301, "wrong password")
                    signIn(a)
                }
                "phone" -> {
                    check("SMS_LOGIN", principal, identity)
                    signIn(accounts.find { it.phone == principal }
                        ?: if (c.arg("autoRegister") == "true" && flag("enable_sms_auto_register")) add(phone = principal)
                        else fail(300, "account does not exist"))
                }
                "guest" -> guest(principal).let { if (it.upgraded) fail(300, "this guest was upgraded: log in with the account") else signIn(it) }
                "TRANSFER_CODE" -> {
                    val a = accounts.find { it.uid == principal } ?: fail(300, "account does not exist")
                    if (a.transferCode == null || a.transferCode != identity.substringBefore("#")) fail(307, "wrong transfer code")
                    signIn(a)
                }
                else -> signIn(links["$type:$identity"] ?: fail(300, "$type sign-in is not known to this server"))
            }
        }
        on("POST", "/v2/oauth/session") { c ->
            val token = c.need("access_token")
            if (account(token).cancelTime != null) fail(334, "account pending deletion")
            auth(token)
        }
        on("GET", "/api/user/newquickReg") { c ->
            val a = guest(c.need("pid"))
            JSONObject().put("username", a.phone ?: a.email ?: a.username).put("is_visitor", if (a.upgraded) 0 else 1)
        }
        on("GET", "/Oauth/User/detail") { c ->
            val a = account(c.arg("access_token"))
            JSONObject().put("uid", a.uid).put("id", a.uid).put("name", a.username ?: "").put("nickname", a.username ?: a.email ?: a.phone ?: "")
                .put("email", a.email ?: "").put("phone", a.phone ?: "").put("isPhoneBind", if (a.phone != null) "1" else "0")
                .put("isNamed", if (a.idCard != null) "1" else "0").put("verify", if (a.idCard != null) 1 else 0).put("age", a.age)
                .put("isUpgrade", if (a.upgraded) 1 else 0).put("serverTime", now() / 1000)
        }

        // SMS login: the code is then given to /v2/oauth/token type "phone"
        on("POST", "/V201601/Sms/login") { c ->
            val phone = phone(c.need("mobile"))
            if (c.arg("mobile_check") == "true" && accounts.none { it.phone == phone }) fail(300, "account does not exist")
            send("SMS_LOGIN", phone, "SMS")
        }

        // Email register: image code -> mail code -> password
        on("POST", "/account/code/img") {
            val code = (1..4).map { random.nextInt(10) }.joinToString("")
            val token = hex()
            images[token] = code
            onImage(code)
            JSONObject().put("image", png(code)).put("verifyToken", token)
        }
        on("POST", "/v2/register/email-code") { c ->
            val email = free(mail(c.need("email")), null)
            image(c.arg("verifyToken"), c.arg("verifyCode"))
            send("REGISTER_MAIL", email, "mail")
        }
        on("POST", "/api/verifyRegisterMailCode") { c -> check("REGISTER_MAIL", c.need("email"), c.arg("code"), false); c.need("email") }
        on("POST", "/register/email") { c ->
            val email = free(mail(c.need("email")), null)
            val password = password(c.arg("password"))
            check("REGISTER_MAIL", email, c.arg("code"))
            JSONObject().put("uid", add(email = email, password = password).uid).put("email", email)
        }

        // Forgot password: by phone, by mail, by security question
        on("POST", "/V201601/Sms/resetpwd") { c ->
            val phone = c.need("mobile")
            accounts.find { it.phone == phone } ?: fail(300, "account does not exist")
            send("RESET_PHONE", phone, "SMS")
        }
        on("POST", "/V201601/Sms/resetpwdCodeCheck") { c -> check("RESET_PHONE", c.need("mobile"), c.arg("code"), false); c.need("mobile") }
        on("POST", "/V201601/User/resetpwd") { c ->
            val a = accounts.find { it.phone == c.need("mobile") } ?: fail(300, "account does not exist")
            val password = password(c.arg("password"))
            check("RESET_PHONE", c.need("mobile"), c.arg("code"))
            a.password = password
            "password reset"
        }
        on("POST", "/api/sendMailCode") { c ->
            val email = c.need("email")
            byEmail(email) ?: fail(300, "account does not exist")
            send("RESET_MAIL", email, "mail")
        }
        on("POST", "/api/verifyMailCode") { c -> check("RESET_MAIL", c.need("email"), c.arg("code"), false); c.need("email") }
        on("POST", "/api/resetpwdByEmail") { c ->
            val a = byEmail(c.need("email")) ?: fail(300, "account does not exist")
            val password = password(c.arg("password"))
            check("RESET_MAIL", c.need("email"), c.arg("code"))
            a.password = password
            "password reset"
        }
        on("POST", "/api/verifyUsername") { c -> c.need("username").also { find(it) ?: fail(300, "account does not exist") } }
        on("POST", "/api/getQuestionByUsername") { c -> question(c.need("username")).question!! }
        on("POST", "/api/verifyQuestionAnswer") { c -> answer(c.need("username"), c.arg("answer")); "answer is right" }
        on("POST", "/api/resetpwdByquestion") { c ->
            val a = answer(c.need("username"), c.arg("answer"))
            a.password = password(c.arg("password"))
            "password reset"
        }

        // Bind a phone after login (purpose BIND_PHONE; the user center also sends UNBIND_PHONE to verify the bound one)
        on("POST", "/account/code/sms") { c ->
            val a = account(c.arg("access_token"))
            val phone = phone(c.need("phone"))
            val purpose = c.need("purpose")
            when (purpose) {
                "BIND_PHONE" -> free(phone, a)
                "UNBIND_PHONE" -> if (a.phone != phone) fail(305, "not the bound phone")
                else -> fail(305, "unknown purpose $purpose")
            }
            send(purpose, phone, "SMS")
        }
        on("POST", "/account/phone") { c ->
            val a = account(c.arg("access_token"))
            val phone = free(phone(c.need("phone")), a)
            if (a.phone != null && !a.oldPhoneVerified) fail(305, "verify the bound phone first")
            checkBind("BIND_PHONE", phone, c.arg("code"))
            a.phone = phone
            a.oldPhoneVerified = false
            phone
        }

        // Guest upgrade by phone
        on("GET", "/api/oauth/sms_code_send") { c ->
            send("UPGRADE_PHONE", free(phone(c.need("phone")), null), "SMS")
            JSONObject().put("expire_in", (CODE_LIFE / 1000).toString())
        }
        on("GET", "/api/user/bindPhone") { c ->
            val token = c.need("access_token")
            val a = account(token)
            if (!a.isGuest) fail(305, "not a guest account")
            val phone = free(phone(c.need("phone")), a)
            // `sign` is RSA(JSON{username,password}) under the client's public key; without the private key the
            // stand-in only checks its form: '|'-joined Base64 pieces of whole 1024-bit blocks (128 bytes). The
            // password in it can't be read, so the upgraded account keeps no password (SMS login and forgot
            // password by phone still work).
            val pieces = c.need("sign").split("|")
            if (pieces.any { p -> runCatching { Base64.getMimeDecoder().decode(p) }.getOrNull().let { it == null || it.isEmpty() || it.size % 128 != 0 } }) fail(305, "bad sign")
            check("UPGRADE_PHONE", phone, c.arg("code"))
            a.phone = phone
            a.upgraded = true
            auth(token)
        }

        // Guest upgrade by mail: image code -> mail code -> bind
        on("POST", "/v2/account/guest/email-code") { c ->
            val email = free(mail(c.need("email")), null)
            image(c.arg("verifyToken"), c.arg("verifyCode"))
            send("UPGRADE_MAIL", email, "mail")
        }
        on("POST", "/v2/account/guest/email-code/check") { c -> check("UPGRADE_MAIL", c.need("email"), c.arg("code"), false); c.need("email") }
        on("PATCH", "/account/guest/email") { c ->
            val token = c.need("access_token")
            val a = account(token)
            if (!a.isGuest) fail(305, "not a guest account")
            val email = free(mail(c.need("email")), a)
            val password = c.arg("password")?.let { password(it) }
            check("UPGRADE_MAIL", email, c.arg("code"))
            a.email = email
            if (password != null) a.password = password
            a.upgraded = true
            auth(token)
        }

        // Account pending deletion
        on("POST", "/account/canceled/info") { c ->
            val principal = c.need("principal")
            val a = when (c.arg("type")) {
                "user" -> byName(principal)
                "email" -> byEmail(principal)
                else -> tokens[principal] ?: links.entries.find { it.key.substringAfter(":") == principal }?.value
            } ?: fail(300, "account does not exist")
            val time = a.cancelTime ?: fail(305, "no deletion was asked for")
            JSONObject().put("uid", a.uid).put("email", a.email ?: "").put("mobile", a.phone ?: "")
                .put("cancelTime", time / 1000).put("cancelTimeUtc", time).put("status", 1)
        }
        on("POST", "/account/recover") { c ->
            val a = accounts.find { it.uid == c.need("uid") } ?: fail(300, "account does not exist")
            val pending = a.cancelTime != null
            a.cancelTime = null
            JSONObject().put("recover", pending)
        }

        // Real name
        on("POST", "/nppa/authentication/query") { c ->
            val a = account(c.arg("access_token"))
            if (a.redoRealName) fail(449, "real name must be given again")
            if (a.idCard == null) fail(448, "real name not given")
            JSONObject().put("age", a.age)
        }
        on("PATCH", "/nppa/authentication/check") { c ->
            val a = account(c.arg("accessToken"))
            val name = c.arg("realName")?.trim().orEmpty()
            val id = c.arg("idCard")?.trim()?.uppercase().orEmpty()
            if (name.length < 2 || !idCard(id)) fail(305, "name or ID card number is not valid")
            a.realName = name
            a.idCard = id
            a.redoRealName = false
            JSONObject().put("age", a.age)
        }

        // Play time: minors (per day, curfew NIGHT..MORNING), guests (trial time), online reports
        on("POST", "/account/remain/play") { c ->
            val a = day(account(c.arg("access_token")))
            val holiday = holiday()
            val left = (daily(holiday) - a.playedToday).coerceAtLeast(0)
            JSONObject().put("leftTime", left).put("clacTime", left).put("tipsTime", 600).put("syncTime", 10)
                .put("nightTime", NIGHT).put("morningTime", MORNING).put("is_holiday", if (holiday) 1 else 0)
        }
        on("POST", "/account/sync/play") { c ->
            val a = day(account(c.arg("access_token")))
            val left = c.arg("leftTime")?.toLongOrNull() ?: fail(305, "leftTime is missing")
            a.playedToday = a.playedToday.coerceAtLeast(daily(holiday()) - left)
            JSONObject().put("server_time", now() / 1000)
        }
        on("POST", "/account/remain/play/guest") { c ->
            JSONObject().put("leftTime", account(c.arg("access_token")).guestLeft).put("syncTime", 12).put("tipsTime", 600)
        }
        on("POST", "/account/sync/play/guest") { c ->
            val a = account(c.arg("access_token"))
            val left = c.arg("leftTime")?.toLongOrNull() ?: fail(305, "leftTime is missing")
            a.guestLeft = a.guestLeft.coerceAtMost(left.coerceAtLeast(0))
            JSONObject().put("server_time", now() / 1000)
        }
        on("PATCH", "/nppa/idle") { c ->
            account(c.arg("accessToken"))
            JSONObject().put("interval", REPORT_INTERVAL)
        }
        centerRoutes()
    }

    internal fun fail(errno: Int, msg: String): Nothing = throw Fail(errno, msg)

    internal fun AccountServer.Call.need(name: String) = arg(name)?.takeIf { it.isNotBlank() } ?: fail(305, "$name is missing")

    private fun hex() = ByteArray(16).also(random::nextBytes).joinToString("") { "%02x".format(it) }

    private fun flag(name: String) = config.optJSONObject("common_config")?.optInt(name, 1) != 0

    private fun byName(name: String) = accounts.find { name.isNotEmpty() && (it.username == name || it.phone == name) }

    private fun byEmail(email: String) = accounts.find { it.email.equals(email, true) }

    internal fun account(token: String?) = tokens[token] ?: fail(309, "invalid token")

    private fun guest(pid: String) = accounts.find { it.guestId == pid } ?: add().also { it.guestId = pid; it.username = "G" + it.uid }

    private fun signIn(a: Account): JSONObject {
        if (a.cancelTime != null) fail(334, "account pending deletion")
        return auth(tokenFor(a))
    }

    private fun auth(token: String) = JSONObject().put("access_token", token).put("app_session", hex().also { sessions[it] = account(token) }).put("expire_in", "7200")

    /** A phone or address no account but [owner] holds. */
    internal fun free(address: String, owner: Account?): String {
        if (accounts.any { it !== owner && (it.phone == address || it.email.equals(address, true)) }) fail(302, "$address is already in use")
        return address
    }

    internal fun phone(phone: String) = phone.takeIf { it.matches(Regex("\\+?\\d{5,15}")) } ?: fail(305, "phone number is not valid")

    internal fun mail(email: String) = email.trim().takeIf { it.matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) } ?: fail(305, "email is not valid")

    internal fun password(password: String?) = password?.takeIf { it.length in 6..16 } ?: fail(305, "password must have 6 to 16 characters")

    internal fun send(purpose: String, address: String, via: String): String {
        val code = (100000 + random.nextInt(900000)).toString()
        codes["$purpose:$address"] = code to System.currentTimeMillis()
        outbox.Outbox.send(via, address, code)
        return "code sent"
    }

    /** Checks a code sent for [purpose]; a code that passes is used up unless [use] is false. */
    private fun check(purpose: String, address: String, code: String?, use: Boolean = true, wrong: Int = 307, expired: Int = 308) {
        val key = "$purpose:$address"
        val (want, time) = codes[key] ?: fail(wrong, "wrong verification code")
        if (System.currentTimeMillis() - time > CODE_LIFE) {
            codes.remove(key)
            fail(expired, "verification code expired")
        }
        if (want != code) fail(wrong, "wrong verification code")
        if (use) codes.remove(key)
    }

    /** [check] for the routes the user center calls: it logs the user out on 307/308, so a wrong or expired code is 306. */
    internal fun checkBind(purpose: String, address: String, code: String?) = check(purpose, address, code, wrong = 306, expired = 306)

    private fun image(token: String?, code: String?) {
        if (token == null || images[token] == null || images[token] != code) fail(307, "wrong image code")
        images.remove(token)
    }

    private fun question(name: String): Account {
        val a = find(name) ?: fail(300, "account does not exist")
        if (a.question == null) fail(305, "no security question set")
        return a
    }

    private fun answer(name: String, answer: String?): Account =
        question(name).also { if (!it.answer.equals(answer?.trim(), true)) fail(307, "wrong answer") }

    /** GB 11643 ID card number: 17 digits, a check character, a real birth date. */
    private fun idCard(id: String): Boolean {
        if (!id.matches(Regex("\\d{17}[\\dX]"))) return false
        if (runCatching { LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE) }.isFailure) return false
        val sum = id.take(17).mapIndexed { i, ch -> (ch - '0') * WEIGHTS[i] }.sum()
        return "10X98765432"[sum % 11] == id[17]
    }

    private fun holiday() = LocalDate.now().dayOfWeek.let { it == DayOfWeek.SATURDAY || it == DayOfWeek.SUNDAY }

    private fun daily(holiday: Boolean) = if (holiday) 3 * 3600L else 90 * 60L

    private fun day(a: Account) = a.also {
        if (it.playDay != LocalDate.now()) {
            it.playDay = LocalDate.now()
            it.playedToday = 0
        }
    }

    /** The code as a small grey PNG (8-bit, 3x5 digit cells scaled by 4), Base64. */
    private fun png(code: String): String {
        val s = 4
        val w = (code.length * 4 + 1) * s
        val h = 7 * s
        val raw = ByteArrayOutputStream()
        for (y in 0 until h) {
            raw.write(0)
            for (x in 0 until w) {
                val gx = x / s - 1
                val row = y / s - 1
                val ink = gx >= 0 && gx % 4 < 3 && row in 0..4 && gx / 4 < code.length &&
                    FONT[code[gx / 4] - '0'][row * 3 + gx % 4] == '1'
                raw.write(if (ink) 0x20 else 0xF0)
            }
        }
        val zipped = ByteArrayOutputStream().also { DeflaterOutputStream(it).use { z -> z.write(raw.toByteArray()) } }.toByteArray()
        val out = ByteArrayOutputStream()
        val data = DataOutputStream(out)
        data.write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
        fun chunk(type: String, body: ByteArray) {
            data.writeInt(body.size)
            val crc = CRC32()
            crc.update(type.toByteArray())
            crc.update(body)
            data.write(type.toByteArray())
            data.write(body)
            data.writeInt(crc.value.toInt())
        }
        chunk("IHDR", ByteArrayOutputStream().also { DataOutputStream(it).apply { writeInt(w); writeInt(h); write(byteArrayOf(8, 0, 0, 0, 0)) } }.toByteArray())
        chunk("IDAT", zipped)
        chunk("IEND", ByteArray(0))
        return Base64.getEncoder().encodeToString(out.toByteArray())
    }

    private companion object {
        const val CODE_LIFE = 10 * 60 * 1000L
        const val NIGHT = 22
        const val MORNING = 8
        const val REPORT_INTERVAL = 60L
        val WEIGHTS = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
        val FONT = listOf(
            "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
            "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111",
        )
    }
}
