/*
 * Gathers top-level helpers for the SDK's login screens: form-state checks on input views,
 * reflective loading of optional login modules, mapping between login types and channel names,
 * config flags read from BaseConstance, and a login history list kept in app preferences. Each
 * history helper reads the whole list through getHistoryData, changes it in memory and writes it
 * back through updateHistoryData, so every call works on the latest stored copy and no list is
 * cached between calls. Stored text goes through LYSDKLayoutTool.e on write and LYSDKLayoutTool.d
 * on read. Helpers that need BaseConstance.activity or respModel fall back to null, empty or false
 * when those are unset.
 */
package com.obrelin.provider.common

import android.util.TypedValue
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.CheckBox
import android.widget.EditText
import android.text.Editable
import android.text.TextWatcher
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obrelin.base.bean.LoginHistoryData
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.DSLoggerCallBack
import com.obrelin.base.config.LanguageType
import com.obrelin.base.config.UserType
import com.obrelin.base.utils.AppPrefsUtils
import com.obrelin.base.utils.OldAppPrefsUtils
import com.obrelin.provider.common.call.DSFbLoginCallBack
import com.obrelin.provider.common.call.DSGPLoginCallBack
import com.obrelin.provider.common.call.DSGoogleLoginCallBack
import com.obrelin.provider.common.call.DSLineLoginCallBack
import com.obrelin.provider.common.call.DSPhoneLoginCallBack
import com.obrelin.provider.common.call.DSWXLoginCallBack
import com.obrelin.provider.common.call.DSXLoginCallBack
import com.obrelin.provider.common.call.LYCenterCallBack
import com.obrelin.wb.util.LYSDKLayoutTool

/**
 * Resolves a theme attribute on the current activity and returns its resource id; returns null
 * when there is no activity, and 0 when the attribute does not resolve, because the fresh
 * TypedValue keeps resourceId 0 and the boolean from resolveAttribute is ignored.
 */
fun attrId(attrId: Int): Int? {
    return BaseConstance.activity?.run {
        val typedValue = TypedValue()
        theme.resolveAttribute(attrId, typedValue, true)
        typedValue.resourceId
    }
}

fun View.click(block: () -> Unit) {
    setOnClickListener {
        block()
    }
}

/**
 * @param viewList 执行状态校验接口
 */
fun lyViewStateChangeListener(block: () -> Unit, fail: () -> Unit, vararg viewList: View) {
    // Registers a listener on each EditText and CheckBox; other view types get no listener and are
    // also skipped in every check. Each change re-checks all the views, not just the one that
    // changed, and calls block when all pass or fail otherwise.
    viewList.indices.forEach { index ->
        val view = viewList[index]
        when (view) {
            is EditText -> {
                view.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int,
                    ) {
                    }

                    // The check runs here rather than in afterTextChanged; the view text is
                    // already updated at this point, so the new value is included.
                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int,
                    ) {
                        val list = arrayListOf<Boolean>()
                        viewList.indices.forEach { jump ->
                            when (val testView = viewList[jump]) {
                                is EditText -> {
                                    // Whitespace-only text counts as empty, so "  " fails the
                                    // check.
                                    list.add(testView.text.toString().trim().isNotBlank())
                                }
                                is CheckBox -> {
                                    list.add(testView.isChecked)
                                }
                                else -> {

                                }
                            }
                        }
                        // With fields "abc" and "" the list is [true, false], so fail runs; once
                        // both hold text the list is [true, true] and block runs.
                        if (list.all { it }) {
                            block()
                        } else {
                            fail()
                        }
                        list.clear()
                    }

                    override fun afterTextChanged(s: Editable?) {
                    }

                })
            }
            is CheckBox -> {
                // Same check as the text listener, so toggling a box and typing give the same
                // outcome.
                view.setOnCheckedChangeListener { _, isChecked ->
                    val list = arrayListOf<Boolean>()
                    viewList.indices.forEach { jump ->
                        val testView = viewList[jump]
                        when (testView) {
                            is EditText -> {
                                list.add(testView.text.toString().trim().isNotBlank())
                            }
                            is CheckBox -> {
                                list.add(testView.isChecked)
                            }
                            else -> {

                            }
                        }
                    }
                    if (list.all { it }) {
                        block()
                    } else {
                        fail()
                    }
                    list.clear()
                }
            }
            else -> {

            }
        }
    }

}

/**
 * Runs the same check once, right away, for example to set the initial state before the listeners
 * fire. If no EditText or CheckBox is passed the list stays empty and all() returns true, so block
 * runs.
 */
fun setState(block: () -> Unit, fail: () -> Unit, vararg viewList: View) {
    val list = arrayListOf<Boolean>()
    viewList.indices.forEach { index ->
        val view = viewList[index]
        when (view) {
            is EditText -> {
                list.add(view.text.toString().trim().isNotBlank())
            }
            is CheckBox -> {
                list.add(view.isChecked)
            }
            else -> {}
        }
    }
    if (list.all { it }) {
        block()
    } else {
        fail()
    }
    list.clear()
}


/**
 * Returns "" instead of throwing when no activity is set, so callers always get a non-null string.
 */
fun getSdkString(resId: Int): String {
    return BaseConstance.activity?.getString(resId) ?: ""
}

/**
 * Spins the view one full turn every 1500 ms around its centre, with a linear interpolator and
 * endless repeats.
 */
fun View.startAnimation() {
    val rotateAnimation = RotateAnimation(
        0F,
        360F,
        Animation.RELATIVE_TO_SELF,
        0.5F,
        Animation.RELATIVE_TO_SELF,
        0.5F
    )
    rotateAnimation.interpolator = LinearInterpolator()
    rotateAnimation.duration = 1500
    rotateAnimation.repeatCount = Animation.INFINITE
    // Calls the View member startAnimation(Animation); the one-argument member overload is chosen,
    // so this does not recurse into the extension.
    startAnimation(rotateAnimation)
}

/**
 * 加载并实例化userCenter类
 * @return LYCenterCallBack? DSCenter实例化的userCenter 实例
 */
fun loadUserCenter(): LYCenterCallBack? {
    // Looks the class up by name and creates it with its no-argument constructor; a missing class,
    // a failed constructor or a type that does not match the interface all end as null. Each
    // loader below follows the same pattern.
    return runCatching {
        Class.forName("com.obrelin.model.center.DSCenterManager").newInstance()
                as? LYCenterCallBack
    }.getOrNull()
}

/**
 * 加载并实例化 loggerManager类
 * @return DSLoggerCallBack? DSLogger实例化的loggerManager 实例
 */
fun loadLoggerManager(): DSLoggerCallBack? {
    return runCatching {
        Class.forName("com.longyuan.logger.DSLoggerManager").newInstance()
                as? DSLoggerCallBack
    }.getOrNull()
}

/**
 *  加载微信登录授权并且实例化
 */
fun loadWXLoginAuth(): DSWXLoginCallBack? {
    return runCatching {
        Class.forName("com.obrelin.model.wx.DSWXLoginManager")
            .newInstance() as? DSWXLoginCallBack
    }.getOrNull()
}

/**
 *  加载GP登录授权并且实例化
 */
fun loadGPLoginAuth(): DSGPLoginCallBack? {
    return runCatching {
        Class.forName("com.obrelin.model.googleplay.DSGPLoginManager")
            .newInstance() as? DSGPLoginCallBack
    }.getOrNull()
}

/**
 * WF控制 查询是否展示GP登录
 */
fun showGPLogin(): Boolean {
    // Each show check returns false when the matching manager in ProviderConstant is null.
    return ProviderConstant.gpLoginManager?.showGPLogin() ?: false
}

/**
 * WF控制 查询是否展示WX登录
 */
fun showWXLogin(): Boolean {
    return ProviderConstant.wxLoginManager?.showWXLogin() ?: false
}

/**
 * WF控制 查询是否展示LINE登录
 */
fun showLineLogin(): Boolean {
    return ProviderConstant.lineLoginManager?.showLineLogin() ?: false
}

/**
 * WF控制 查询是否展示 X 登录
 */
fun showXLogin(): Boolean {
    return ProviderConstant.xLoginManager?.showXLogin() ?: false
}

/**
 * WF控制 查询是否展示 Fb 登录
 */
fun showFbLogin(): Boolean {
    return ProviderConstant.fbLoginManager?.showFbLogin() ?: false
}

/**
 * WF控制 查询是否展示 Google 登录
 */
fun showGoogleLogin(): Boolean {
    return ProviderConstant.googleLoginManager?.showGoogleLogin() ?: false
}

/**
 * 查询是否有版本包含第三方登录
 */
fun isShowThirdLogin(): Boolean {
    // Short-circuits: later managers are not queried once one returns true.
    return showWXLogin()
            || showGPLogin()
            || showLineLogin()
            || showXLogin()
            || showFbLogin()
            || showGoogleLogin()
}

/**
 *  加载X登录授权并且实例化
 */
fun loadXLoginAuth(): DSXLoginCallBack? {
    return runCatching {
        Class.forName("com.obrelin.model.x.DSXLoginManager")
            .newInstance() as? DSXLoginCallBack
    }.getOrNull()
}

/**
 *  加载LINE登录授权并且实例化
 */
fun loadLineLoginAuth(): DSLineLoginCallBack? {
    return runCatching {
        Class.forName("com.obrelin.model.line.DSLineLoginManager")
            .newInstance() as? DSLineLoginCallBack
    }.getOrNull()
}

fun loadGoogleLoginAuth(): DSGoogleLoginCallBack? {
    return runCatching {
        Class.forName("com.obrelin.model.google.DSGoogleLoginManager")
            .newInstance() as? DSGoogleLoginCallBack
    }.getOrNull()
}

fun loadFbLoginAuth(): DSFbLoginCallBack? {
    return runCatching {
        Class.forName("com.obrelin.model.facebook.DSFbLoginManager")
            .newInstance() as? DSFbLoginCallBack
    }.getOrNull()
}

fun loadPhoneLoginAuth(): DSPhoneLoginCallBack? {
    return runCatching {
        Class.forName("com.obrelin.model.phone.DSPhoneLoginManager")
            .newInstance() as? DSPhoneLoginCallBack
    }.getOrNull()
}

/**
 * Maps a login type number to its channel name; unknown numbers give "". For example 9 gives
 * "google_play".
 */
fun getLoginChannel(type: Int): String {
    return when (type) {
        2 -> "phone"
        3 -> "email"
        5 -> "google"
        6 -> "facebook"
        7 -> "x"
        8 -> "line"
        9 -> "google_play"
        10 -> "wx"
        11 -> "transfer"
        else -> ""
    }
}

/**
 * 转为login channel支持登陆type
 */
fun getLoginType(channel: String): Int {
    // Covers only the six third-party channels, so "phone", "email" and "transfer" give 0 even
    // though getLoginChannel produces them. For example "google_play" gives 9, which
    // getLoginChannel maps back to "google_play".
    return when(channel) {
        "google" -> 5
        "google_play" -> 9
        "x" -> 7
        "wx" -> 10
        "line" -> 8
        "facebook" -> 6
        else -> 0
    }
}

/**
 * 是否游客账号
 */
fun isGuest(): Boolean {
    return BaseConstance.userType == UserType.TYPE_USER_GUEST
}

/**
 * 是否是新游客
 */
fun isGameGuest(): Boolean{
    return BaseConstance.userType == UserType.TYPE_GAME_GUEST
}

/**
 * 是否开启游客更新登录
 */
fun isGuestUpdateLogin(): Boolean {
    // True only when the config is present and the flag is exactly 1; a missing config gives
    // false.
    return BaseConstance.respModel?.common_config?.config_enable_upgradeGuest_login == 1
}

/**
 * 是否重置游客
 */
fun isResetGuest(): Boolean{
    return BaseConstance.respModel?.common_config?.guest_upgrade_reset_guest == 1
}

/**
 * 未获取到配置时默认为手机注册
 */
fun isPhoneConfig(): Boolean {
    // Unlike the flags above, a missing config gives true; with a config present only
    // config_register_type 1 gives true.
    return BaseConstance.respModel?.common_config?.let { it.config_register_type == 1 } ?: true
}

/**
 * 将记录添加到历史首位，并取消其他记录的最近登录标记
 */
fun saveAddHistory(data: LoginHistoryData) {
    // The new record goes first, so the most recent login is at index 0.
    val temp = arrayListOf<LoginHistoryData>()
    temp.add(data)
    getHistoryData()?.forEach {
        when (data.type) {
            // For types 0 to 4 an older record with the same username is dropped; for other types
            // an older record with the same type is dropped whatever its username. For example,
            // saving a type 5 record removes any earlier type 5 entry.
            0, 1, 2, 3, 4 -> {
                if (it.username != data.username) {
                    it.isLastLogin = false
                    temp.add(it)
                }
            }
            else -> {
                if (it.type != data.type) {
                    it.isLastLogin = false
                    temp.add(it)
                }
            }
        }
    }
    // The incoming record keeps whatever isLastLogin value it already has; only the kept older
    // records are cleared.
    updateHistoryData(temp)
}

/**
 *  获取本地的用户输入历史
 */
fun getHistoryData(): MutableList<LoginHistoryData>? {
    var result: MutableList<LoginHistoryData>? = null
    val loginData = getLoginDataForSP()
    if (!loginData.isNullOrBlank()) {
        // Returns null before init even when data is stored, so callers see "no history" until
        // BaseConstance.isInitSuccess is true.
        if (!BaseConstance.isInitSuccess) {
            return null
        }
        try {
            val obj = LYSDKLayoutTool.d(loginData, 0)
            // When the result of d is blank the stored value is cleared, so later reads find no
            // history.
            if (obj.isNullOrBlank()) {
                saveLoginDataForSP("")
            }
            result =
                Gson().fromJson<MutableList<LoginHistoryData>?>(
                    obj,
                    object :
                        TypeToken<List<LoginHistoryData>>() {}.type
                )
            // 兼容新旧版本数据
            result?.forEach {
                // Records that carry iToken have it copied into token, so the rest of the code
                // only reads token.
                if (it.iToken.isNotEmpty()) {
                    it.token = it.iToken
                }
            }
        } catch (e: Exception) {
            // An exception from d or from parsing is printed and leaves the result null.
            e.printStackTrace()
        }
    }
    return result
}

fun deleteHistoryData(data: LoginHistoryData) {
    getHistoryData()?.let { result ->
        val temp = arrayListOf<LoginHistoryData>()
        result.forEach {
            // Removes every record with that username, not just the first.
            if (it.username != data.username) {
                temp.add(it)
            }
        }
        updateHistoryData(temp)
    }
}

/**
 * 获取存储在 sp中的用户数据密文
 * return String
 */
fun getLoginDataForSP(): String? {
    // Moves a value under the old preference key to the new key and deletes the old one, so the
    // migration runs once; this runs on every read, and stored data written under the new key
    // beforehand is overwritten.
    if (!OldAppPrefsUtils.getString("key_login_record").isNullOrEmpty()) {
        saveLoginDataForSP(OldAppPrefsUtils.getString("key_login_record") + "")
        OldAppPrefsUtils.remove("key_login_record")
    }
    return AppPrefsUtils.getString("HISTORY_LOGIN_NEW_DATA")
}

/**
 * 更新用户输入的记录
 */
fun updateHistoryData(data: MutableList<LoginHistoryData>) {
    // An empty list stores "", which getHistoryData then reads back as null rather than an empty
    // list.
    if (data.isEmpty()) {
        saveLoginDataForSP("")
    } else {
        val json = Gson().toJson(data)
        val encryptionStr = LYSDKLayoutTool.e(json.toByteArray())
        // 保存加密后的数据
        saveLoginDataForSP(encryptionStr)
    }
}

/**
 * 更新用户名
 */
fun updateUserName(username: String) {
    // Changes only the first record, which saveAddHistory keeps as the latest login.
    val historyData = getHistoryData()?.takeIf { it.isNotEmpty() } ?: return
    historyData[0].username = username
    updateHistoryData(historyData)
}

/**
 * 更新密码
 */
fun updatePasswordForToken(password: String) {
    getHistoryData()?.let {
        for (loginHistoryData in it) {
            // Only the first record whose token matches the current app token is changed; the list
            // is written back even when none matches.
            if (BaseConstance.user_app_token == loginHistoryData.token) {
                loginHistoryData.password = password
                break
            }
        }
        updateHistoryData(it)
    }
}

/**
 * 使用username获取历史纪录
 */
fun getHistoryData(username: String): LoginHistoryData? {
    getHistoryData()?.let {
        for (loginHistoryData in it) {
            if (loginHistoryData.username == username) {
                return loginHistoryData
            }
        }
    }
    return null
}

fun clearToken(username: String) {
    // With no history the empty list is written, which stores "".
    val historyData = getHistoryData() ?: arrayListOf()
    for (loginHistoryData in historyData) {
        if (loginHistoryData.username == username) {
            loginHistoryData.token = ""
            break
        }
    }
    updateHistoryData(historyData)
}

fun clearTokenAndPassword(username: String) {
    val historyData = getHistoryData() ?: arrayListOf()
    for (loginHistoryData in historyData) {
        if (loginHistoryData.username == username) {
            loginHistoryData.token = ""
            loginHistoryData.password = ""
            break
        }
    }
    updateHistoryData(historyData)
}

/**
 * 保存历史记录密文
 */
private fun saveLoginDataForSP(data: String) {
    AppPrefsUtils.putString("HISTORY_LOGIN_NEW_DATA", data)
}

/**
 * Both the config flag must be 1 and the current language must be Japanese.
 */
fun isEnableTransfer(): Boolean {
    return BaseConstance.respModel?.common_config?.enable_transfer_code == 1
            && BaseConstance.currentLanguage == LanguageType.JAPANESE
}

fun isBindThirdByType(list: ArrayList<String>, type: Int): Boolean {
    if (list.isEmpty())
        return false
    // For example, type 6 gives "facebook", so the result is true only when the list holds that
    // name.
    return list.contains(getLoginChannel(type))
}

fun isHaveHistoryRecord(): Boolean {
    // Null and empty history both give false.
    getHistoryData()?.let {
        return it.isNotEmpty()
    } ?: return false
}

/**
 * Transfer login is offered only to guest accounts (TYPE_USER_GUEST) when transfer is enabled.
 */
fun showTransferLogin(): Boolean {
    return isGuest() && isEnableTransfer()
}

// Property forms of the checks above, for the callers that read them as properties
val historyData @JvmName("historyData") get() = getHistoryData()
val isGuest @JvmName("isGuestValue") get() = isGuest()
val isHaveHistoryRecord @JvmName("isHaveHistoryRecordValue") get() = isHaveHistoryRecord()
val isPhoneConfig @JvmName("isPhoneConfigValue") get() = isPhoneConfig()
val isGuestUpdateLogin @JvmName("isGuestUpdateLoginValue") get() = isGuestUpdateLogin()
