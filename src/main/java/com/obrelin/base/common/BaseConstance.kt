package com.obrelin.base.common

import android.app.Activity
import com.obrelin.base.bean.RespModel
import com.obrelin.base.bean.UserDetailInfo
import com.obrelin.base.config.LanguageType
import com.obrelin.base.config.UserType
import com.obrelin.base.utils.LanguageUtils
import com.obrelin.resource.ServerConfig
import com.weltazo.tool.GamerCenter
import kotlinx.coroutines.CoroutineScope

/**
 * Process-wide SDK state. Callers use both the Kotlin property form and the Java-style
 * getX()/setX()/isX() form, so fields are @JvmField and the Java-style forms are thin functions
 * over the same field.
 */
object BaseConstance {
    @JvmField var activity: Activity? = null
    @JvmField var appId: String? = null
    @JvmField var sid: String = ""
    @JvmField var user_app_token: String = ""
    @JvmField var user_app_session: String = ""
    @JvmField var user_third_token: String = ""
    @JvmField var user_login_type: Int = 0
    @JvmField var loginUid: String? = null
    @JvmField var respModel: RespModel? = null
    @JvmField var userInfo: UserDetailInfo? = null
    @JvmField var userType: UserType = UserType.TYPE_USER_NORMAL
    @JvmField var currentLanguage: LanguageType = LanguageUtils.getSystemLanguage()
    @JvmField var isSetLanguage: Boolean = false
    @JvmField var SDK_VERSION: String = ServerConfig.sdkVersion
    @JvmField var theme: Int = ServerConfig.themeDark
    // Server time minus local time, added to request timestamps
    @JvmField var offsetTime: Long = 0
    @JvmField var transferId: String = ""
    @JvmField var transferCode: String = ""
    @JvmField var backKey: Boolean = false
    @JvmField var loggerManager: DSLoggerCallBack? = null
    @JvmField var gamerCenter: GamerCenter? = null
    @JvmField var loginCoroutineScopeList: MutableList<CoroutineScope> = mutableListOf()

    // Flags: one field each, reached under every name the callers use
    @JvmField var isInitSuccess: Boolean = false
    @JvmField var isLoginSuccess: Boolean = false
    @JvmField var isExchangeUser: Boolean = false
    @JvmField var isChangePwd: Boolean = false
    @JvmField var bind: Boolean = false

    var exchangeUser: Boolean
        get() = isExchangeUser
        set(value) { isExchangeUser = value }

    fun isBind() = bind
    fun setChangePwd(changePwd: Boolean) { isChangePwd = changePwd }
    fun setBackKey(backKey: Boolean) { this.backKey = backKey }

    fun getActivity() = activity
    fun getAppId() = appId
    fun getSid() = sid
    fun getRespModel() = respModel
    fun getUserInfo() = userInfo
    fun getTransferId() = transferId
    fun getTransferCode() = transferCode
    fun setUser_app_token(token: String) { user_app_token = token }
    fun setUser_app_session(session: String) { user_app_session = session }
}
