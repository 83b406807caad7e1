/*
 * Keeps a small event log in app preferences, where each event type key holds JSON objects joined
 * by '&'. The addXxxEventAppend extensions append to it, questEvent and getRemain read it, and
 * cleanEvent blanks it. getRemain scans that log for the current openId's record on the same
 * calendar day as a given server time. The other helpers check argument types before running a
 * callback, turn a LanguageEnum into a Locale applied to LoginCore's activity, and choose the base
 * URL by environment. initBaseUrl then rebuilds every endpoint global from that base, so it must
 * run before those URLs are read.
 */
package com.talletra.sdk.common.utils

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.LocaleList

import com.talletra.sdk.common.define.LanguageEnum
import com.talletra.sdk.common.event.LoginCore
import com.talletra.sdk.common.ex.BASE_URL
import com.talletra.sdk.common.ex.HUAWEI_URL_REPORT
import com.talletra.sdk.common.ex.PAY_SUCCESS_CHANNEL_NOTIFY_URL
import com.talletra.sdk.common.ex.FORMAL
import com.talletra.sdk.common.ex.TEST_ENVIRONMENT
import com.talletra.sdk.common.ex.URL_AUTH
import com.talletra.sdk.common.ex.URL_AUTH_INFO
import com.talletra.sdk.common.ex.URL_BIRTH
import com.talletra.sdk.common.ex.URL_CHECK_ORDER
import com.talletra.sdk.common.ex.URL_CONFIG
import com.talletra.sdk.common.ex.URL_CREATE_ORDER
import com.talletra.sdk.common.ex.URL_DURATION
import com.talletra.sdk.common.ex.URL_GET_NONCE
import com.talletra.sdk.common.ex.URL_ORDER
import com.talletra.sdk.common.ex.URL_ORDER_REPORT
import com.talletra.sdk.common.ex.URL_VERIFY
import com.talletra.sdk.common.ex.durationLimitLevel
import com.talletra.sdk.common.ex.openId
import com.talletra.sdk.common.middle.EnvironmentEnum
import com.talletra.sdk.common.ui.HintDialog
import lorvaTia.quadaRex_2
import lorvaTia.sydaTec_2

import org.json.JSONObject

import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale

/**
 * Appends this object's JSON text plus a trailing '&' separator under shareTable; unlike the other
 * appenders it adds no OPEN_ID and records even when openId is null.
 */
fun JSONObject.addEventAppend(shareTable: String) {
    addEvent(shareTable, "$this&")
}

fun JSONObject.addGameTimeEventAppend(shareTable: String, remain: Int, serverTime: Int) {
    // Copying openId into a local lets the null check smart-cast; when no user is known nothing is
    // recorded.
    val openId = openId
    if (openId != null) {
        this.put("OPEN_ID", openId)
        this.put("SERVER_TIME", serverTime.toString())
        // Values are stored as strings, which getRemain parses back with toInt; a remain of 120 is
        // stored as "120", while -5 or 0 is stored as "0".
        this.put("GAME_TIME_ID", if (remain > 0) remain.toString() else "0")
        addEvent(shareTable, "$this&")
    }
}

/**
 * Always logged under "SHARE_ORDER", with ORDER_ID taken from the map's "unionOrderId" entry.
 */
fun JSONObject.addOrderEventAppend(map: HashMap<String, String>) {
    val openId = openId
    if (openId != null) {
        this.put("OPEN_ID", openId)
        this.put("ORDER_ID", map["unionOrderId"])
        addEvent("SHARE_ORDER", "$this&")
    }
}

/**
 * Does nothing while durationLimitLevel is unset; a nonzero level queues EVENT_QUEST_GAME_TIME
 * through sydaTec_2, and zero reports loginSuccess straight away with the session and LoginCore's
 * stored login type and save flag.
 */
fun gameTime(session: String) {
    if (durationLimitLevel != null) {
        if (durationLimitLevel!!.toInt() != 0) {
            sydaTec_2.addEvent(quadaRex_2("EVENT_QUEST_GAME_TIME"))
        } else {
            LoginCore.instance.internalCallback
                ?.loginSuccess(
                    session,
                    LoginCore.instance.loginType,
                    LoginCore.instance.isSaveType
                )
        }
    }
}

/**
 * Each isXxx guard runs its callback only when the receiver has that exact runtime type; otherwise
 * it throws ClassCastException with a message naming p.
 */
fun Any.isString(p: String, isString: (String) -> Unit) {
    if (this is String) {
        isString(this)
    } else {
        throw ClassCastException("$p 参数类型错误,应为string类型")
    }
}

fun Any.isInt(p: String, isInt: (Int) -> Unit) {
    if (this is Int) {
        isInt(this)
    } else {
        throw ClassCastException("$p 参数类型错误,应为int类型")
    }
}

fun Any.isBoolean(p: String, isBoolean: (Boolean) -> Unit) {
    if (this is Boolean) {
        isBoolean(this)
    } else {
        throw ClassCastException("$p 参数类型错误,应为bool类型")
    }
}

/**
 * Unlike the other guards, this one and isMap take no parameter name, so their messages cannot say
 * which argument failed.
 */
fun Any.isEnum(isEnum: (Enum<*>) -> Unit) {
    if (this is Enum<*>) {
        isEnum(this)
    } else {
        throw ClassCastException("参数类型错误,应该为枚举类型")
    }
}

fun Any.isMap(isMap: (Map<*, *>) -> Unit) {
    if (this is Map<*, *>) {
        isMap(this)
    } else {
        throw ClassCastException("传递参数集应为Map类型")
    }
}

/**
 * Only a boxed Long passes, so an Int value such as 5 is rejected here.
 */
fun Any.isLong(p: String, isInt: (Long) -> Unit) {
    if (this is Long) {
        isInt(this)
    } else {
        throw ClassCastException("$p 参数类型错误,应为Long类型")
    }
}

/**
 * Throws NullPointerException for null or for a blank string such as "  "; any other value,
 * including empty collections, reaches the callback.
 */
fun Any?.isNotNull(p: String, isNotNull: (Any) -> Unit) {
    if (this == null) {
        throw NullPointerException("$p 参数不能为空")
    } else if (this is String && this.isBlank()) {
        throw NullPointerException("$p 参数不能为空")
    } else {
        isNotNull(this)
    }
}

/**
 * 添加一个事件,多个事件用 '&' 连接
 * @param[shareTable] 事件类型
 * @param[source] 添加至事件类型的字符串
 */
private fun addEvent(shareTable: String, source: String) {
    var string = questEvent(shareTable)
    // The first entry is written as-is.
    if (string.isNullOrBlank()) {
        AppPrefsUtils.getInstance().putString(shareTable, source)
    } else {
        AppPrefsUtils.getInstance().putString(shareTable, "")
        // Concatenation keeps the separators, e.g. existing "{a}&" plus "{b}&" becomes "{a}&{b}&".
        string += source
        AppPrefsUtils.getInstance().putString(shareTable, string)
    }
}

/**
 * 查询事件
 * @param[shareTable] 事件类型
 * @return 获取事件类型的所有事件字符串
 */
fun questEvent(shareTable: String): String? {
    return AppPrefsUtils.getInstance().getString(shareTable)
}

/**
 * 清理指定事件
 * @param[shareTable] 事件类型
 */
fun cleanEvent(shareTable: String) {
    // Writes an empty string rather than removing the key, so later reads see a blank log and
    // getRemain falls back to its default.
    AppPrefsUtils.getInstance().putString(shareTable, "")

}

/**
 * 查询当前用户在服务器时间当天记录的时间剩余值
 * @param[shareTable] 事件类型
 * @param[remain] 时间剩余值,没有当天记录时返回该值
 * @param[serverTime] 服务器时间
 * @return 时间剩余值
 */
fun getRemain(shareTable: String, remain: Int, serverTime: Int): Int {
    val string = questEvent(shareTable)
    var r: Int = remain
    if (!string.isNullOrBlank()) {
        // Splitting on '&' leaves a blank trailing piece, which the filter drops; each remaining
        // piece is parsed as a JSONObject, and a malformed piece throws JSONException.
        val split = string.split("&").filter { s -> !s.isBlank() }.map { s -> JSONObject(s) }
        split.forEach { s ->
            openId?.let {
                if (it == s["OPEN_ID"]) {
                    val serverTm = s["SERVER_TIME"].toString().toInt()
                    val serverTimeRecord = Calendar.getInstance()
                    val currentTime = Calendar.getInstance()
                    // SERVER_TIME is in seconds; multiplying by 1000L converts to milliseconds in
                    // Long arithmetic, so large values do not overflow Int.
                    serverTimeRecord.time = Date(serverTm * 1000L)
                    currentTime.time = Date(serverTime * 1000L)
                    // Same day means equal YEAR and DAY_OF_YEAR in the device's default time zone;
                    // the time of day is ignored.
                    if (serverTimeRecord.get(Calendar.YEAR) == currentTime.get(Calendar.YEAR) && serverTimeRecord.get(
                            Calendar.DAY_OF_YEAR
                        ) == currentTime.get(Calendar.DAY_OF_YEAR)
                    ) {
                        // A later matching entry overwrites an earlier one, so the last same-day
                        // record in the log wins.
                        r = s["GAME_TIME_ID"].toString().toInt()
                    }
                }
            }
        }
    }
    return r
}

/**
 * 构造sharePerfer文件名
 */
fun buildPrefsKey(type: String): String {
    // For example, "guest" gives "guest_login_session".
    return "${type}_login_session"
}

/**
 * An explicit choice applies its Locale to LoginCore's activity when one is set and returns it
 * without touching LoginCore.language. SYSTEM resolves the choice from the device's first locale
 * and also writes the resolved value back to LoginCore.language.
 */
fun languageSelect(languageEnum: LanguageEnum): Locale {
    when (languageEnum) {
        LanguageEnum.CHINESE -> {
            LoginCore.instance.activity?.let { setLanguage(it, Locale.SIMPLIFIED_CHINESE) }
            return Locale.SIMPLIFIED_CHINESE
        }
        LanguageEnum.ENGLISH -> {
            LoginCore.instance.activity?.let { setLanguage(it, Locale.ENGLISH) }
            return Locale.ENGLISH
        }
        LanguageEnum.JAPANESE -> {
            LoginCore.instance.activity?.let { setLanguage(it, Locale.JAPAN) }
            return Locale.JAPAN
        }
        LanguageEnum.TRADITIONAL_CHINESE -> {
            LoginCore.instance.activity?.let { setLanguage(it, Locale.TRADITIONAL_CHINESE) }
            return Locale.TRADITIONAL_CHINESE
        }
        LanguageEnum.SYSTEM -> {
            val local = LocaleList.getDefault().get(0)
            val language = local.language
            val country = local.country
            if (language == "zh") {
                // "zh" with country "CN" or no country maps to simplified Chinese; any other
                // country, such as "TW" or "HK", maps to traditional.
                return if (country == "CN" || country == "") {
                    LoginCore.instance.language = LanguageEnum.CHINESE
                    LoginCore.instance.activity?.let { setLanguage(it, Locale.SIMPLIFIED_CHINESE) }
                    Locale.SIMPLIFIED_CHINESE
                } else {
                    LoginCore.instance.language = LanguageEnum.TRADITIONAL_CHINESE
                    LoginCore.instance.activity?.let { setLanguage(it, Locale.TRADITIONAL_CHINESE) }
                    Locale.TRADITIONAL_CHINESE
                }
            } else if (language == "ja") {
                LoginCore.instance.language = LanguageEnum.JAPANESE
                LoginCore.instance.activity?.let { setLanguage(it, Locale.JAPAN) }
                return Locale.JAPAN
            } else {
                LoginCore.instance.language = LanguageEnum.ENGLISH
                LoginCore.instance.activity?.let { setLanguage(it, Locale.ENGLISH) }
                return Locale.ENGLISH
            }

        }
        else -> {
            LoginCore.instance.activity?.let { setLanguage(it, Locale.ENGLISH) }
            return Locale.ENGLISH
        }
    }
}

/**
 * Drops the block silently when activity is null; runs it inline on a thread named "main",
 * otherwise posts it with runOnUiThread.
 */
fun mainThreadDispatch(activity: Activity?, block: () -> Unit) {
    if (activity != null) {
        if (Thread.currentThread().name == "main") {
            block()
        } else {
            activity.runOnUiThread {
                block()
            }
        }
    }
}

fun setLanguage(context: Context, lang: Locale?) {
    if (lang == null) {
        return
    }
    // 获取应用程序资源对象
    val resources = context.resources
    val configuration = resources.configuration
    configuration.setLocale(lang)
    // Updates the shared resources' configuration in place, so strings loaded from these resources
    // afterwards use the new locale.
    resources.updateConfiguration(configuration, resources.displayMetrics)
}

/**
 * Setting: when set, the channel server's base URL for every environment (e.g. the stand-in server).
 */
var channelBaseUrl: String? = null

fun environment(): String {
    // channelBaseUrl takes precedence over both TEST_ENVIRONMENT and the FORMAL region; otherwise
    // the test URL wins over the SHANG_HAI region URL, which wins over the default.
    return when {
        channelBaseUrl != null -> channelBaseUrl!!
        TEST_ENVIRONMENT -> {
            "https://openapi-qa.channel-sdk.example/unionchannel"
        }
        FORMAL == EnvironmentEnum.SHANG_HAI -> {
            "https://openapi-cn.channel-sdk.example/unionchannel"
        }
        else -> {
            "https://openapi.channel-sdk.example/unionchannel"
        }
    }
}

fun hintDialog(content: String, operation: () -> Unit) {
    val hintDialog = HintDialog()
    val bundle = Bundle()
    bundle.putString("CONTENT", content)
    hintDialog.arguments = bundle
    // operation runs only from the dialog callback.
    hintDialog.setDialogCallback {
        operation()
    }
    val activity = LoginCore.instance.activity
    // With no activity the dialog is never shown and operation never runs; the class name serves
    // as the fragment tag.
    activity?.let { hintDialog.show(it.fragmentManager, HintDialog::class.java.name) }
}

fun initBaseUrl() {
    // BASE_URL is set first because every endpoint below is built from it; call again after
    // changing channelBaseUrl or the environment flags.
    BASE_URL = environment()
    URL_CONFIG = "${BASE_URL}/config/init"
    PAY_SUCCESS_CHANNEL_NOTIFY_URL = "${BASE_URL}/notify/order/channel"
    URL_AUTH = "${BASE_URL}/auth"
    URL_AUTH_INFO = "${BASE_URL}/auth/info"
    URL_DURATION = "${BASE_URL}/addiction/duration"
    URL_VERIFY = "${BASE_URL}/addiction/verify"
    URL_BIRTH = "${BASE_URL}/addiction/birth"
    URL_ORDER = "${BASE_URL}/order"
    URL_CREATE_ORDER = "${BASE_URL}/order/report"
    URL_ORDER_REPORT = "${BASE_URL}/order/report/success"
    HUAWEI_URL_REPORT = "${BASE_URL}/order/receipt/huawei"
    URL_CHECK_ORDER = "${BASE_URL}/order/check"
    URL_GET_NONCE = "${BASE_URL}/ext/google/nonce"
}
