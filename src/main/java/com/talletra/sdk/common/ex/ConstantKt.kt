/*
 * Holds the SDK's shared constants and its process-wide mutable state: event names, base hosts and
 * API paths, preference keys, error-report field names, and globals such as the session, server
 * time and user identifiers. Environment choice goes through two observed properties,
 * TEST_ENVIRONMENT and FORMAL, and every assignment to either calls initBaseUrl. BASE_URL comes
 * from environment(), and each URL_* value is BASE_URL plus one path, evaluated once when this
 * file's class initializes. They keep those first values unless something reassigns them.
 * Assigning session also persists it through AppPrefsUtils.
 */
@file:JvmName("ConstantKt")

package com.talletra.sdk.common.ex

import com.talletra.sdk.common.middle.EnvironmentEnum
import com.talletra.sdk.common.utils.AppPrefsUtils
import com.talletra.sdk.common.utils.environment
import com.talletra.sdk.common.utils.initBaseUrl
import kotlin.properties.Delegates

const val HTTP_KEY_CODE = "code"
const val HTTP_KEY_DATA = "data"
const val HTTP_KEY_MESSAGE = "message"

//event
const val EVENT_CHANGE_ACCOUNT = "EVENT_CHANGE_ACCOUNT"//切换账号
const val EVENT_CONFIG = "EVENT_CONFIG"
const val EVENT_INIT_CONFIG = "EVENT_INIT_CONFIG"
const val EVENT_ORDER = "EVENT_ORDER"
const val EVENT_CREATE_ORDER="EVENT_CREATE_ORDER"
const val EVENT_LOCAL_ORDER_REPORT="EVENT_LOCAL_ORDER_REPORT"
const val EVENT_INIT = "EVENT_INIT"
const val EVENT_AUTH = "EVENT_AUTH"
const val EVENT_AUTH_INO = "EVENT_AUTH_INO"
const val EVENT_POST_GAME_TIME = "EVENT_POST_GAME_TIME"
const val EVENT_POST_GAME_INTERVAL = "EVENT_POST_GAME_INTERVAL"

const val EVENT_POST_AGE_CHECK = "EVENT_POST_AGE_CHECK"

const val EVENT_QUEST_GAME_TIME = "EVENT_QUEST_GAME_TIME"
const val EVENT_TIME_DIALOG="EVENT_TIME_DIALOG"

const val EVENT_TIME_GAME_FINISH="EVENT_TIME_GAME_FINISH"
const val EVENT_AGE_CHECK = "EVENT_AGE_CHECK"

const val EVENT_QUEST_REAL_NAME = "EVENT_QUEST_REAL_NAME"
const val EVENT_POST_REAL_NAME = "EVENT_POST_REAL_NAME"

//url
const val BASE_URL_QA = "https://openapi-qa.sdk-host.example/unionchannel"

const val BASE_URL_SHANGHAI = "https://openapi-cn.sdk-host.example/unionchannel"

const val BASE_URL_HONG_KONG = "https://openapi.sdk-host.example/unionchannel"

/**
 * These paths are appended to BASE_URL to build the URL_* values at the bottom, and each starts
 * with a slash because the base hosts end without one. For example, BASE_URL_QA plus BASE_CONFIG
 * gives the QA host followed by /unionchannel/config/init.
 */
const val BASE_CONFIG = "/config/init"
const val BASE_AUTH = "/auth"
const val BASE_AUTH_INFO = "/auth/info"
const val BASE_GET_NONCE = "/ext/google/nonce"

const val BASE_DURATION = "/addiction/duration"
const val BASE_VERIFY = "/addiction/verify"
const val BASE_BIRTH = "/addiction/birth"
const val BASE_ORDER = "/order"
const val BASE_CREATE_ORDER="/order/report"
const val BASE_NOTIFY = "/notify/order/channel"
const val BASE_ORDER_REPORT="/order/report/success"
const val HUA_WEI_REPORT="/order/receipt/huawei"
const val BASE_CHECK_ORDER="/order/check"

const val CHANNEL_TAG = "CHANNEL_TAG"

const val SERVER_TIME = "SERVER_TIME"

const val PRODUCT_NAME = "PRODUCT_NAME"
const val PRODUCT_MONEY = "PRODUCT_MONEY"
const val SESSION_VALUES = "SESSION_VALUES"
const val ORDER_ID = "ORDER_ID"
const val OPEN_ID = "OPEN_ID"
const val TABLE_PREFS = "TABLE_PREFS"
const val TABLE_SESSION = "TABLE_SESSION"
const val SHARE_TIME = "SHARE_TIME"
 const val SHARE_ORDER = "SHARE_ORDER"
const val GAME_TIME_ID = "GAME_TIME_ID"
const val CONTENT = "CONTENT"
const val facebookTag = "facebook"

const val IN_ANOTHER_PLACE_LOGIN = 700002
const val IN_ANOTHER_PLACE_LOGIN_COM = 700003

const val BANK = 2
const val ALI_PAY = 1
const val VX = 0

/**
 * 15 * 1000 evaluates to 15000, the same value as the read timeout below, and the two stay equal
 * only while both expressions match.
 */
const val CONNECT_TIME_OUT: Int = 15 * 1000

const val CONNECT_READ_TIME_OUT: Int = 15 * 1000//超时时间

//错误上报参数key
const val ERROR_REPORT_URL = "url"
const val ERROR_REPORT_PARAM = "param"
const val ERROR_REPORT_CHANNEL = "channel"
const val ERROR_REPORT_CHANNEL_TYPE = "type"
const val response = "response"
const val attach = "attach"

const val errorCode = "errorCode"
const val errorInfo = "errorInfo"
const val errorDetailInfo = "errorDetailInfo"
const val errorClassName = "errorClassName"
const val errorFuncName = "errorFuncName"
const val errorLine = "errorLine"
const val errorStack = "errorStack"

//错误类别
const val channelError = "ChannelError"
const val innerError = "InnerError"
const val loginError = "LoginError"
const val netError = "NetError"
const val payError = "PayError"

//上报类型
const val initType = "init"
const val loginType = "login"
const val logoutType = "logout"
const val payType = "pay"
const val shareType = "share"


 /**
  * These are plain global vars shared by every caller in the process, with no locking. The
  * nullable ones stay null until some code assigns them, so readers must handle null.
  */
 var WX_APP_ID:String?=null
 //服务器时间
 var serverTime: Int? = null
 //实名认证标志位
 var isVerify:Boolean=false
 //时间还剩多少
 var remain: Int? = null
 //我家游戏ID
 var appId:String?=null
 //渠道游戏包ID
 var packId:String?=null
 //玩家UID
 var channelUid:String?=null
 //登录用户OpenId
 var openId:String?=null
//时间提示
 var tips: Int? = null
var interval: Int? = null
var gameTime: String? = null
var verifyLimitLevel:Int?=null
var verifyMode:Int?=null
var durationLimitLevel:Int?=null

const val PROXY_FRAGMENT_TAG = "androidx.lifecycle.LifecycleDispatcher.report_fragment_tag"


//语言
const val japanese_flag = "ja"
const val chinese_flag = "zh"


/**
 * Delegates.observable runs its callback after every assignment, even when the new value equals
 * the old one, so each set calls initBaseUrl. The initial false does not trigger it.
 */
var TEST_ENVIRONMENT: Boolean by Delegates.observable(false) { _, _, _ ->
    initBaseUrl()
}


/**
 * This follows the same pattern as TEST_ENVIRONMENT: every assignment, including setting SHANG_HAI
 * again, calls initBaseUrl after the new value is stored.
 */
var FORMAL: EnvironmentEnum by Delegates.observable(EnvironmentEnum.SHANG_HAI) { _, _, _ ->
    initBaseUrl()
}

/**
 * 根据当前环境得到的基础地址
 */
var BASE_URL = environment()

/**
 * Every assignment writes the value to AppPrefsUtils under SESSION_VALUES and stores an empty
 * string when null is set. The initial empty value is never written, because observable does not
 * fire at construction.
 */
var session: String? by Delegates.observable("") { _, _, newValue ->
    AppPrefsUtils.getInstance().putString(
        SESSION_VALUES,
        if (newValue == null) "" else newValue
    )
}

var isShowTimeDialog:Boolean=true

/**
 * 配置初始化
 */
var URL_CONFIG = BASE_URL + BASE_CONFIG

/**
 * 登录获取用户信息
 */
var URL_AUTH = BASE_URL + BASE_AUTH

/**
 * 登录信息
 */
var URL_AUTH_INFO = BASE_URL + BASE_AUTH_INFO

/**
 * 游戏中获取用户在场时长
 */
var URL_DURATION = BASE_URL + BASE_DURATION

/**
 * 发起实名认证单
 */
var URL_VERIFY = BASE_URL + BASE_VERIFY

/**
 * 实名认证检查
 */
var URL_BIRTH = BASE_URL + BASE_BIRTH

/**
 * 发起订单
 */
var URL_ORDER = BASE_URL + BASE_ORDER

/**
 * 渠道订单生成
 */
var URL_CREATE_ORDER = BASE_URL + BASE_CREATE_ORDER

/**
 * 渠道订单支付结果上报
 */
var URL_ORDER_REPORT = BASE_URL + BASE_ORDER_REPORT

/**
 * 通知CP渠道订单支付成功
 */
var PAY_SUCCESS_CHANNEL_NOTIFY_URL = BASE_URL + BASE_NOTIFY

/**
 * 华为订单校验
 */
var HUAWEI_URL_REPORT = BASE_URL + HUA_WEI_REPORT

/**
 * 检查渠道CP订单支付成功
 */
var URL_CHECK_ORDER = BASE_URL + BASE_CHECK_ORDER

/**
 * google二验nonce字段获取
 */
var URL_GET_NONCE = BASE_URL + BASE_GET_NONCE
