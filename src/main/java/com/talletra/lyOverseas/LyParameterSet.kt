/*
 * Declares the string keys used to pass init settings, verified-user data, payment order fields,
 * Xsolla settings and third-party binding options. The values are plain text, so a sender and a
 * reader must use the same constant for a lookup to match.
 */
package com.talletra.lyOverseas

/**
 * The value differs from the constant's name, so build lookups from the constant, never from the
 * name as text.
 */
const val LY_PACK_KEY = "LAI_GU_PACK_KEY"

/**
 * 初始化参数
 */
const val LY_CHILD_ENABLE = "LY_CHILD_ENABLE" //使用字符串的值

/**
 * Init and user keys use their own names as values; the order keys below use short lowercase
 * values instead.
 */
const val LY_LANGUAGE_TYPE = "LY_LANGUAGE_TYPE"

/**
 * 用户验证之后的数据
 */
const val LY_APP_ID = "LY_APP_ID"
const val LY_APP_UID = "LY_APP_UID"
const val LY_APP_USER_NAME = "LY_APP_USER_NAME"


/**
 * init
 */
const val LY_GUEST_ENABLE = "LY_GUEST_ENABLE"
const val LY_USER_CENTER = "LY_USER_CENTER"
const val LY_BACK_KEY = "LY_BACK_KEY"
const val LY_DEBUG = "LY_DEBUG"
const val LY_THEME_DARK = "LY_THEME_DARK"
const val LY_OVER_SEAS = "LY_OVER_SEAS"
const val LY_OVER_SEAS_GUEST = "LY_OVER_SEAS_GUEST"

const val LY_LOGIN_AUTO_GP = "LY_LOGIN_AUTO_GP"
const val LY_LOGIN_GOOGLE_PLAY = "LY_LOGIN_GOOGLE_PLAY"

const val LY_WATER_MARK_FONT_SIZE = "LY_WATER_MARK_FONT_SIZE"

const val LY_WATER_MARK_COLOR = "LY_WATER_MARK_COLOR"


//支付

/**
 * 订单参数
 */
const val LY_PAY_WJSON = "wJson"
/**
 * Order field keys keep mixed styles (camelCase and snake_case), so each value must be matched
 * exactly.
 */
const val LY_PAY_OPEN_ID = "openId"
const val LY_PAY_PRODUCT_TYPE = "productType"
const val LY_PAY_TYPE = "pay_type"
const val LY_PAY_WX_PAY_CURRENT_CODE = "payCurrencyCode"
const val LY_PAY_IS_DEBUG = "pay_is_debug"
const val LY_PAY_PAYPAL_CLIENT_ID = "clientId"

/**
 * Grouped with the order keys; fillOrder and appRegister also take a session string.
 */
const val LY_SESSION = "session"

const val LY_PAY_PAYPAL_REDIRECT_URI = "redirectUri"

const val LY_PAY_SKU_ID = "skuId"

/**
 * xsolla参数
 */
const val LY_PAY_XSOLLA_PROJECT_ID = "xsolla_project_id"
/**
 * Key for the Xsolla sandbox setting.
 */
const val LY_PAY_XSOLLA_IS_SANDBOX = "xsolla_is_sandbox"

/**
 * 第三方绑定登录
 * */
const val LY_LOGIN_THIRD_BIND = "LY_LOGIN_THIRD_BIND"
