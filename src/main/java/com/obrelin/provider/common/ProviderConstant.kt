/*
 * Holds the shared constants and global mutable state for the login provider layer. These are
 * numeric status codes for network, session, token, verification code, login failure and logout
 * outcomes, plus agreement page addresses and the server base address. It also keeps one nullable
 * callback manager and one nullable interface per login method, which other code reads from this
 * singleton. initConfig copies theme and SDK version into BaseConstance and fills every manager
 * from its loader, so it must run before any manager is read. Assigning isQA switches BASE_URL
 * between the QA and release addresses.
 */
package com.obrelin.provider.common

import com.obrelin.base.common.BaseConstance
import com.obrelin.provider.common.call.DSFbLoginCallBack
import com.obrelin.provider.common.call.DSFbLoginInterface
import com.obrelin.provider.common.call.DSGPLoginCallBack
import com.obrelin.provider.common.call.DSGPLoginInterface
import com.obrelin.provider.common.call.DSGoogleLoginCallBack
import com.obrelin.provider.common.call.DSGoogleLoginInterface
import com.obrelin.provider.common.call.DSLineLoginCallBack
import com.obrelin.provider.common.call.DSLineLoginInterface
import com.obrelin.provider.common.call.DSPhoneLoginCallBack
import com.obrelin.provider.common.call.DSPhoneLoginInterface
import com.obrelin.provider.common.call.DSWXLoginCallBack
import com.obrelin.provider.common.call.DSWXLoginInterface
import com.obrelin.provider.common.call.DSXLoginCallBack
import com.obrelin.provider.common.call.DSXLoginInterface
import com.obrelin.provider.common.call.LYCenterCallBack
import com.obrelin.provider.common.call.LyInnerCallBack
import com.obrelin.resource.ServerConfig
import kotlin.properties.Delegates

/**
 * Being a Kotlin object, every caller shares one instance, so an assignment to any var here is
 * seen by all later readers and the last writer wins.
 */
object ProviderConstant {
    /**
     * 网络延迟过大 异常状态码, 可生产环境出现
     */
    const val ERRNO_TIME = 109

    /** 登陆失败 状态码 **/
    /**
     * session过期
     */
    const val ERRNO_SESSION_EXPIRED = 304

    /**
     * session异常
     */
    const val ERRNO_SESSION_ERROR = 303

    /**
     * token过期
     */
    const val ERRNO_TOKEN_EXPIRED = 310

    /**
     * token错误
     */
    const val ERRNO_TOKEN_ERROR = 309

    /**
     * 验证码过期
     */
    const val ERRNO_CODE_EXPIRED = 308

    /**
     * 验证码错误
     */
    const val ERRNO_CODE_ERROR = 307

    /**
     * 初始密码错误码
     */
    const val ERROR_PASSWORD_DEFAULT = 1103

    /**
     * sdk成功码
     */
    const val SDK_CODE_SUCCESS = 200


    /**
     * Each constant holds the agreement page for one language, told apart by its suffix; nothing
     * in this object chooses among them.
     */
    const val USER_AGREEMENT_ZH = "https://www.publisher.example/Index/gameContract.html"
    const val USER_AGREEMENT_EN = "https://www.publisher.example/Index/gameContract_en.html"
    const val USER_AGREEMENT_TW = "https://www.publisher.example/Index/gameContract_tw.html"
    const val USER_AGREEMENT_JP = "https://www.publisher.example/Index/gameContract_japan.html"

    /**
     * The privacy page has a single address with no per-language variant.
     */
    const val USER_AGREEMENT_PRIVATE = "https://account.publisher.example/privacy"

    /**
     * Login failure codes start at 1000 and rise by one per cause through 1017.
     */
    const val LOGIN_FAILED_NET = 1000
    const val LOGIN_FAILED_SERVER = 1001
    const val LOGIN_FAILED_CANCEL = 1002

    /**
     * 游客注册失败
     */
    const val LOGIN_FAILED_GUEST_REGISTER = 1003
    /**
     * 游客登录失败
     */
    const val LOGIN_FAILED_GUEST_LOGIN = 1004
    /**
     * 游客升级失败
     */
    const val LOGIN_FAILED_GUEST_UPGRADE = 1005
    /**
     * 游客踢账号
     */
    const val LOGIN_FAILED_GUEST = 1006
    /**
     * so 加载异常
     */
    const val LOGIN_FAILED_INIT_SO = 1007
    /**
     * 服务器配置信息为空
     */
    const val LOGIN_FAILED_INIT_CONFIG = 1008
    /**
     * 未成年账号登录失败
     */
    const val LOGIN_FAILED_CHILD = 1009

    /**
     * 登录失败 token 异常
     */
    const val LOGIN_FAILED_TOKEN = 1010

    /**
     * 登录失败 session 获取失败
     */
    const val LOGIN_FAILED_SESSION = 1011

    /**
     * 登录失败 X登录失败
     */
    const val LOGIN_FAILED_X_LOGIN = 1012
    /*** 登录失败 LINE登录失败*/
    const val LOGIN_FAILED_LINE_LOGIN = 1013
    /*** 登录失败 GOOGLE登录失败*/
    const val LOGIN_FAILED_GOOGLE_LOGIN = 1014
    /*** 登录失败 FACEBOOK登录失败*/
    const val LOGIN_FAILED_FACEBOOK_LOGIN = 1015
    /*** gp_login *从Google Play 获取提供商授权失败 */
    const val LOGIN_FAILED_GP_LOGIN = 1016
    /*** wx_login 微信登录失败 */
    const val LOGIN_FAILED_WX_LOGIN = 1017

    /**
     * 手机号登录接口
     */
    const val PHONE_LOGIN_LOGIN_TYPE = 1301
    /**
     * Codes in the 1301 to 1309 range name login request types, kept apart from the 1000-series
     * failure codes.
     */
    const val PHONE_LOGIN_HISTORY_LOGIN = 1302
    const val PHONE_LOGIN_TOKEN_LOGIN = 1303

    // line_token_login
    const val LINE_LOGIN_TOKEN_LOGIN = 1304
    // x_token_login
    const val X_LOGIN_TOKEN_LOGIN = 1305
    // google_token_login
    const val GOOGLE_LOGIN_TOKEN_LOGIN = 1306
    // facebook_token_login
    const val FB_LOGIN_TOKEN_LOGIN = 1307
    // gp_token_login
    const val GP_LOGIN_TOKEN_LOGIN = 1308

    // 微信登录
    const val WX_LOGIN_TOKEN_LOGIN = 1309

    /**
     * 第三方登录认证接口 整合
     */
    const val PHONE_LOGIN_OTHER_LOGIN = 1308



    /**
     * 退出登录
     */
    // 游客账号
    const val LOGOUT_GUEST_1201 = 1201
    // 登陆正常的数据按键 账号
    const val LOGOUT_1200 = 1200
    // token 失效后调用
    const val LOGOUT_TOKEN_1203 = 1203
    // 未成年账号 --- 没有验证账号的退出
    const val LOGOUT_CHILD_1202 = 1202
    // 设置中的退出登录
    const val LOGOUT_1204 = 1204
    // dsplatformSDK 默认的下线监听接口
    const val LOGOUT_1205 = 1205

    // region Manager Call back
    @JvmField var centerManager: LYCenterCallBack? = null
    fun getCenterManager() = centerManager
    /**
     * Each manager stays null until initConfig assigns it from its loader, so readers must handle
     * null before that call.
     */
    var phoneLoginManager: DSPhoneLoginCallBack? = null
    var lineLoginManager: DSLineLoginCallBack? = null
    var xLoginManager: DSXLoginCallBack? = null
    var googleLoginManager: DSGoogleLoginCallBack? = null
    var fbLoginManager: DSFbLoginCallBack? = null
    var gpLoginManager: DSGPLoginCallBack? = null
    var wxLoginManager : DSWXLoginCallBack? = null
    // endregion

    // region Interface
    @JvmField var phoneLoginInterface: DSPhoneLoginInterface? = null
    /**
     * This follows the same pattern as getCenterManager. No code in this object assigns
     * phoneLoginInterface or the other interface fields, so they stay null until set from outside.
     */
    fun getPhoneLoginInterface() = phoneLoginInterface
    var lineLoginInterface: DSLineLoginInterface? = null
    var xLoginInterface: DSXLoginInterface? = null
    var googleLoginInterface: DSGoogleLoginInterface? = null
    var fbLoginInterface: DSFbLoginInterface? = null
    var gpLoginInterface: DSGPLoginInterface? = null
    var wxLoginInterface: DSWXLoginInterface? = null
    // endregion

    /**
     * sdk内部相关的错误 返回码
     */
    var innerCallBack: LyInnerCallBack? = null

    /**
     * Starts at the release address because isQA's initial false does not fire the observer.
     * BASE_URL can also be set directly, but any later isQA assignment overwrites that value.
     */
    var BASE_URL = ServerConfig.releaseURL

    // 切换 QA 环境时同步更新 BASE_URL
    var isQA : Boolean by Delegates.observable(false) { _, _, newValue ->
        BASE_URL = if (newValue) {
            // For example, isQA = true sets BASE_URL to qaURL. The observer runs on every
            // assignment, even when the value does not change.
            ServerConfig.qaURL
        } else {
            // Assigning false restores releaseURL and discards any direct assignment made to
            // BASE_URL.
            ServerConfig.releaseURL
        }
    }

    /**
     * Calling this again replaces every manager reference with whatever the loaders return at that
     * time.
     */
    fun initConfig() {
        // The theme and SDK version are copied into BaseConstance before any manager loader runs.
        BaseConstance.theme = ServerConfig.themeDark
        BaseConstance.SDK_VERSION = ServerConfig.sdkVersion
        centerManager = loadUserCenter()
        phoneLoginManager = loadPhoneLoginAuth()
        lineLoginManager = loadLineLoginAuth()
        xLoginManager = loadXLoginAuth()
        googleLoginManager = loadGoogleLoginAuth()
        fbLoginManager = loadFbLoginAuth()
        gpLoginManager = loadGPLoginAuth()
        wxLoginManager = loadWXLoginAuth()
    }
}
