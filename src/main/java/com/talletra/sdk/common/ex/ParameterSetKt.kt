/*
 * Declares the string keys used to package startup, payment, analytics, device and environment
 * parameters by name, plus the android platform value. All of them are compile-time constants, so
 * callers get the value inlined and reading one never initializes this file's class. Most values
 * repeat their own name, while a few, such as the AppsFlyer customer ID key and the channel key,
 * use lowercase field names instead.
 */
@file:JvmName("ParameterSetKt")

package com.talletra.sdk.common.ex

//横竖屏参数封装key
const val CHANNEL_ORIENTATION = "CHANNEL_ORIENTATION"

//启动初始化参数封装key
const val CHANNEL_APP_ID = "CHANNEL_APP_ID"
/**
 * Belongs to the startup group with CHANNEL_APP_ID, and its value differs from that key, so both
 * can sit in one map.
 */
const val CHANNEL_APP_ATTACH = "CHANNEL_APP_ATTACH"

//渠道支付通知地址参数封装key
const val CHANNEL_NOTIFY_URL = "CHANNEL_NOTIFY_URL"

//游戏包id参数封装key
const val CHANNEL_PACK_ID = "CHANNEL_PACK_ID"
/**
 * Unlike the uppercase keys around it, this value is the lowercase word channel, so lookups must
 * go through this constant rather than a string spelled like its name.
 */
const val CHANNEL_CHANNEL = "channel"

//Firebase参数封装key
const val CHANNEL_UNION_FIREBASE = "CHANNEL_UNION_FIREBASE"

//AppsFlyer参数封装key
const val CHANNEL_UNION_APPSFLYER = "CHANNEL_UNION_APPSFLYER"

//AppsFlyer用户id参数封装key
const val CHANNEL_UNION_APPSFLYER_CUID = "customerUserId"

//Adjust参数封装key
const val CHANNEL_UNION_ADJUST = "CHANNEL_UNION_ADJUST"

//支付模块参数封装key
const val CHANNEL_UNION_PAY = "CHANNEL_UNION_PAY"

//会话参数封装key
const val CHANNEL_SESSION = "CHANNEL_SESSION"

//签名参数封装key
const val CHANNEL_SIGN = "CHANNEL_SIGN"

//app订单id参数封装key
const val CHANNEL_APP_ORDER_ID = "CHANNEL_APP_ORDER_ID"

//商品id参数封装key
const val CHANNEL_PRODUCT_ID = "CHANNEL_PRODUCT_ID"

//商品数量参数封装key
const val CHANNEL_PRODUCT_SIZE = "CHANNEL_PRODUCT_SIZE"

//商品单位参数封装key
const val CHANNEL_PRODUCT_UNIT = "CHANNEL_PRODUCT_UNIT"

//商品名称参数封装key
const val CHANNEL_PRODUCT_NAME = "CHANNEL_PRODUCT_NAME"

//商品描述参数封装key
const val CHANNEL_PRODUCT_DESC = "CHANNEL_PRODUCT_DESC"

//商品货币金额参数封装key
const val CHANNEL_AMOUNT = "CHANNEL_AMOUNT"

//商品货币代码参数封装key
const val CHANNEL_CURRENCY_CODE = "CHANNEL_CURRENCY_CODE"

//支付渠道参数封装key
const val CHANNEL_PAY_CHANNEL = "CHANNEL_PAY_CHANNEL"

//安卓平台参数封装value
const val CHANNEL_ANDROID = "android"

//设备信息参数封装key
const val CHANNEL_DEVICE_INFO = "CHANNEL_DEVICE_INFO"

//测试环境参数封装key
const val CHANNEL_TEST_ENVIRONMENT = "CHANNEL_TEST_ENVIRONMENT"

//正式环境封装分区参数key
const val CHANNEL_FORMAL_ENVIRONMENT="CHANNEL_FORMAL_ENVIRONMENT"

//语言参数封装key
const val CHANNEL_LANGUAGE = "CHANNEL_LANGUAGE"
